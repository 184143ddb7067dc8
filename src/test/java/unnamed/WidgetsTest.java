/*
 * Drives UI widgets through a started test game. It checks a panel sliding in and out over time,
 * the press-and-release rule of a menu item, dialog buttons and back-key handling, and text
 * wrapping. Each test gets a fresh game state and engine from start(). The shared listener stores
 * each click's source in clicked, which the assertions read.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class WidgetsTest {
	private GameState gs;
	private GameEngine r;
	/** The source of the last click. */
	private Object clicked;
	private final Touchable listener = new Touchable() {
		public void onClick(Renderer renderer, Object source) {
			clicked = source;
		}
	};

	@Before
	public void start() {
		gs = TestGame.start();
		r = TestGame.engine();
	}

	@Test
	public void panelSlidesInAndOutOverItsDuration() {
		// hidden at x -200, shown at x 20, 2000 ms
		UpgradeScreen panel = new UpgradeScreen(r, gs, 0, 0, 20, 0);
		// Before onShow, update leaves the panel at its hidden x.
		panel.update(r, 1000);
		assertEquals(-200, panel.x);
		panel.onShow();
		panel.update(r, 1000);
		// Halfway through 2000 ms it has moved half of the 220 px: -200 + 110 = -90.
		assertEquals(-90, panel.x);
		// Time past the duration stops the panel at the shown x instead of carrying it on.
		panel.update(r, 5000);
		assertEquals(20, panel.x);
		panel.onHide();
		panel.update(r, 500);
		// Hiding moves it back at the same rate: 20 - 220 * 500 / 2000 = -35.
		assertEquals(-35, panel.x);
		panel.update(r, 5000);
		assertEquals(-200, panel.x);
		panel.update(r, 1000);
		// reset puts the panel back at the hidden x, and the next update slides it in again as
		// after onShow.
		panel.reset();
		assertEquals(-200, panel.x);
		panel.update(r, 1000);
		assertEquals(-90, panel.x);
	}

	@Test
	public void menuItemClicksOnlyWhenPressedAndReleasedInside() {
		MenuItem item = new MenuItem("Go", r, gs, listener);
		item.setPosition(100, 100);
		int cx = 100 + item.getWidth() / 2;
		int cy = 100 + item.getHeight() / 2;
		item.onPress(cx, cy);
		// Pressed inside but released outside gives no click.
		assertFalse(item.onRelease(r, 400, 300));
		item.onPress(400, 300);
		// Pressed outside but released inside gives no click either.
		assertFalse(item.onRelease(r, cx, cy));
		assertNull(clicked);
		item.onPress(cx, cy);
		assertTrue(item.onRelease(r, cx, cy));
		assertSame(item, clicked);
	}

	@Test
	public void dialogButtonReachesListenerAndBlockingDialogIgnoresBack() {
		Dialog blocking = new Dialog(r, gs, "Wait", "Sending", false, false);
		MenuItem button = new MenuItem("OK", r, gs, listener);
		blocking.addButton(button);
		r.showDialog(blocking);
		// Key -7, the back key named in the test's title, leaves the blocking dialog open.
		TestGame.key(gs, -7);
		assertSame(blocking, r.getDialog());
		tap(button);
		assertSame(button, clicked);
		r.closeDialog();
		clicked = null;

		Dialog dialog = new Dialog(r, gs, "Title", "Some text", true);
		button = new MenuItem("OK", r, gs, listener);
		dialog.addButton(button);
		// The dialog itself listens to Close, so tapping Close shuts it and getDialog returns
		// null.
		MenuItem close = new MenuItem("Close", r, gs, dialog);
		dialog.addButton(close);
		r.showDialog(dialog);
		tap(button);
		assertSame(button, clicked);
		tap(close);
		assertNull(r.getDialog());
	}

	/**
	 * The timeout fails the test if wrapping does not finish within 10 s.
	 */
	@Test(timeout = 10000)
	public void aWordWiderThanTheLineBreaksBeforeTheCharacterThatOverflows() {
		int w = Font2.stringWidth("m");
		// A width of 3w+1 fits three m's, and the fourth overflows onto a new line. The w-wide
		// case below shows that a line exactly as wide as one m still holds it.
		assertEquals("[mmm, m]", r.wrapText("mmmm", 3 * w + 1, 0, ' ').toString());
		assertEquals("[m, m, m]", r.wrapText("mmm", w + 1, 0, ' ').toString());
		assertEquals("[m, m]", r.wrapText("mm", w, 0, ' ').toString());
	}

	/**
	 * Taps the item's centre, as the game's own input would reach it.
	 */
	private void tap(MenuItem item) {
		TestGame.tap(gs, item.getX() + item.getWidth() / 2, item.getY() + item.getHeight() / 2);
	}
}
