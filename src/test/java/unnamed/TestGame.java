package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;

/**
 * Test harness: the game as MainMenu builds it (a Screen2, a 480x320 GameEngine, the GameState as
 * its scene, MainMenu.instance), run frame by frame on the test's thread instead of the engine's
 * own. The canvas draws into a 480x320 image, which pixel() reads. Two private parts of the
 * engine's run() are reached by reflection: the clear paint it makes when it starts, and its
 * loading step.
 */
final class TestGame {
	private static GameEngine engine;
	private static Image frame;
	private static Method loadStep;

	/** A new game with no screen open yet; open one with setScreen and run frames. */
	static GameState start() {
		Midp.init();
		Screen2 screen = new Screen2();
		frame = Image.createImage(480, 320);
		// The game draws into frame, which pixel() reads.
		screen.graphics = new GraphicsWrapper(frame.getGraphics(), 480, 320);
		MainMenu menu = new MainMenu();
		menu.build(screen, 480, 320);
		engine = (GameEngine) GameEngine.instance;
		Font2 fill = new Font2();
		fill.setStyle(1);
		fill.setColor(0xff000000);
		try {
			// run() never runs here, so the paint it would make is set by hand.
			Field paint = GameEngine.class.getDeclaredField("fillPaint");
			paint.setAccessible(true);
			paint.set(engine, fill);
			loadStep = GameEngine.class.getDeclaredMethod("updateAsyncLoads");
			loadStep.setAccessible(true);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return menu.getGameState();
	}

	static GameEngine engine() {
		return engine;
	}

	/**
	 * Runs n frames as the engine's thread does: update and draw, then the loading a screen switch
	 * started, until it ends. A screen opened by a frame is drawn by the next one.
	 */
	static void frames(GameState gs, int n) {
		for (int i = 0; i < n; i++) {
			// 17 ms a frame is about 59 frames a second.
			gs.update(17);
			gs.step();
			// The loading screen stays for its minimum time, so wait for it, but not for ever.
			long end = System.currentTimeMillis() + 10000;
			try {
				while (engine.isLoading()) {
					if (System.currentTimeMillis() > end) {
						// An AssertionError is an Error, so the catch below does not wrap it.
						throw new AssertionError("loading did not end");
					}
					// Calls the engine's loading step in place of its thread.
					loadStep.invoke(engine);
					Thread.sleep(5);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A press and release at (x, y), then one frame. */
	static void tap(GameState gs, int x, int y) {
		gs.pointerPressed(x, y);
		gs.pointerReleased(x, y);
		frames(gs, 1);
	}

	/** A press and release of the key (a game action or -6/-7), then one frame. */
	static void key(GameState gs, int code) {
		gs.keyPressed(code);
		gs.keyReleased(code);
		frames(gs, 1);
	}

	/** The 0xRRGGBB colour at (x, y) of the last frame drawn. */
	static int pixel(int x, int y) {
		int[] argb = new int[1];
		frame.getRGB(argb, 0, 1, x, y, 1, 1);
		// Drops the alpha byte, leaving 0xRRGGBB.
		return argb[0] & 0xFFFFFF;
	}
}
