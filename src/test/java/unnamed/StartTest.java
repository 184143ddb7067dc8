package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Jobs 1 (start) and 2 (Info), played through the game's own input. */
public class StartTest {
	private static int colour(String image) throws Exception {
		int[] argb = new int[1];
		Image.createImage("/graphics/menu/" + image + ".png").getRGB(argb, 0, 1, 0, 0, 1, 1);
		return argb[0] & 0xFFFFFF;
	}

	@Test
	public void startLoadsTheMainMenuWithItsTopBar() throws Exception {
		GameState gs = TestGame.start();
		gs.setScreen(new MainMenuScreen(), true);
		TestGame.frames(gs, 2);
		assertTrue(gs.getScreen() instanceof MainMenuScreen);
		assertEquals(colour("cashbox_bg"), TestGame.pixel(1, 1));
		assertEquals(colour("main_bg"), TestGame.pixel(1, 41));
		// The bar's Settings button: two 98 px buttons with 5 px gaps at the right, 40 px high bar.
		TestGame.tap(gs, 480 - 2 * 103 + 49, 20);
		assertTrue(gs.getScreen() instanceof SettingsScreen);
		TestGame.key(gs, -7);
		assertTrue(gs.getScreen() instanceof MainMenuScreen);
	}

	@Test
	public void infoOpensAndOkClosesIt() {
		GameState gs = TestGame.start();
		gs.setScreen(new MainMenuScreen(), false);
		TestGame.frames(gs, 1);
		TestGame.key(gs, 2); // from Race the row wraps to Info
		TestGame.key(gs, 8);
		assertNotNull(TestGame.engine().getDialog());
		TestGame.key(gs, 8); // its OK
		assertNull(TestGame.engine().getDialog());
	}
}
