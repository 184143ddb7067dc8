package unnamed;

/**
 * One queued input event for GameEngine: kind 1 pointer pressed and 2 released at (x, y),
 * 3 key pressed and 4 released with the key in value.
 */
public final class Command {
	public int kind;
	public int x;
	public int y;
	public int value;

	/** The engine that queues the event is given but not kept. */
	public Command(GameEngine engine, int kind, int x, int y) {
		this.kind = kind;
		this.x = x;
		this.y = y;
	}

	/**
	 * For key events (kinds 3 and 4); x and y stay 0.
	 */
	public Command(GameEngine engine, int kind, int value) {
		this.kind = kind;
		this.value = value;
	}
}
