package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * The full-screen canvas the engine draws on. Pointer and key events go into the engine's queue;
 * keys as game actions, except the soft keys -6 and -7, which pass as they are.
 */
public final class Screen2 extends GameCanvas {
	public GraphicsWrapper graphics;

	public Screen2() {
		// false keeps key events flowing to keyPressed and keyReleased.
		super(false);
		setFullScreenMode(true);
		// Made after full-screen mode is set, so width and height are read after it.
		graphics = new GraphicsWrapper(getGraphics(), getWidth(), getHeight());
	}

	public final void flush() {
		flushGraphics();
	}

	protected final void pointerPressed(int x, int y) {
		engine().queuePointerPressed(x, y);
	}

	protected final void pointerReleased(int x, int y) {
		engine().queuePointerReleased(x, y);
	}

	protected final void keyPressed(int code) {
		engine().queueKeyPressed(toKey(code));
	}

	protected final void keyReleased(int code) {
		engine().queueKeyReleased(toKey(code));
	}

	private int toKey(int code) {
		// Soft keys have no game action, so they pass as raw codes; every other code becomes its
		// game action, 0 when it has none.
		return code == -6 || code == -7 ? code : getGameAction(code);
	}

	/** The engine drawing on this canvas; it is made with the canvas, before any event. */
	private static GameEngine engine() {
		return (GameEngine) GameEngine.instance;
	}
}
