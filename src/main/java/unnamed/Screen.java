package unnamed;

/**
 * One screen of the menus. Keys arrive as game actions (UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8) or
 * the soft keys -6 and -7; -7 goes to onBack, which returns true when it handled it.
 */
public interface Screen {
	void enter(Renderer r, GameState gs);

	void update(Renderer r, long dt);

	void onTouchDown(Renderer r, float x, float y);

	void onTouchUp(Renderer r, float x, float y);

	void onKeyPressed(Renderer r, int key);

	void onKeyReleased(Renderer r, int key);

	/**
	 * Soft key -7 arrives here; a false return means the screen did not handle it.
	 */
	boolean onBack(Renderer r);
}
