package unnamed;

/**
 * One queued input event for GameEngine: kind 1 pointer pressed and 2 released at (first, second),
 * 3 key pressed and 4 released with the key in value.
 */
public final class Command {
	public int kind;
	public int first;
	public int second;
	public int value;

	/** The engine that queues the event is given but not kept. */
	public Command(GameEngine engine, int kind, int first, int second) {
		this.kind = kind;
		this.first = first;
		this.second = second;
	}

	public Command(GameEngine engine, int kind, int value) {
		this.kind = kind;
		this.value = value;
	}
}
