/*
 * Starts the game through TestGame and checks what a player sees and does. It compares the main
 * menu's top bar pixels with the colours of its menu images, reaches Settings by a tap and leaves
 * with key -7, and opens and closes Info with FIRE. The last test answers the name box with OK,
 * which stores the name and registers the player on a local GameServer.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** The start, the Info dialog and the name, played through the game's own input. */
public class StartTest {
	private static int colour(String image) throws Exception {
		int[] argb = new int[1];
		Image.createImage("/graphics/menu/" + image + ".png").getRGB(argb, 0, 1, 0, 0, 1, 1);
		// getRGB gives ARGB, so the alpha is masked off to match pixel().
		return argb[0] & 0xFFFFFF;
	}

	@Test
	public void startLoadsTheMainMenuWithItsTopBar() throws Exception {
		GameState gs = TestGame.start();
		gs.setScreen(new MainMenuScreen(), true);
		TestGame.frames(gs, 2);
		assertTrue(gs.getScreen() instanceof MainMenuScreen);
		assertEquals(colour("cashbox_bg"), TestGame.pixel(1, 1));
		// Row 41 lies just below the 40 px bar.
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

	@Test
	public void theNameAskedForIsKeptAndRegisteredOnTheServer() throws Exception {
		HttpServer server = GameServer.start(0);
		System.setProperty("game.server", "http://localhost:" + server.getAddress().getPort());
		try {
			GameState gs = TestGame.start();
			gs.setPassword(null);
			MainMenu.instance.showDialog(100);
			Display display = Display.getDisplay(MainMenu.instance);
			// MicroEmulator shows a Displayable a little later.
			for (int i = 0; i < 100 && !(display.getCurrent() instanceof TextBox); i++) {
				Thread.sleep(20);
			}
			TextBox box = (TextBox) display.getCurrent();
			box.setString("Ann");
			// commandAction is called directly with an OK Command in place of a real softkey
			// press.
			MainMenu.instance.commandAction(new Command("OK", Command.OK, 1), box);
			assertEquals("Ann", gs.getPlayerName());
			assertTrue(gs.hasProfile());
			// Registration ends after OK returns, so the test waits up to 250 × 20 ms = 5 s for a
			// password to arrive.
			for (int i = 0; i < 250 && gs.getPassword() == null; i++) {
				Thread.sleep(20);
			}
			assertNotNull(gs.getPassword());
		} finally {
			server.stop(0);
			System.clearProperty("game.server");
		}
	}
}
