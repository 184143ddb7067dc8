package unnamed;

/**
 * What GameEngine runs: input in screen pixels, one update per frame (dt in ms) and the drawing
 * step.
 */
public interface Scene {
	void restart();

	void pointerPressed(int x, int y);

	void pointerReleased(int x, int y);

	void keyPressed(int key);

	void keyReleased(int key);

	/**
	 * dt is the time in ms since the previous update.
	 */
	void update(long dt);

	void step();
}
