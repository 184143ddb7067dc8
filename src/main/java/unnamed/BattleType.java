package unnamed;

/**
 * The kind of race a BattleResponse carries; sent as an i32.
 */
public enum BattleType {
	/**
	 * These numbers are what goes over the wire; changing them changes the protocol.
	 */
	CAREER(1), WORLD_RECORD(2);

	private final int value;

	BattleType (int value) {
		this.value = value;
	}

	public int getValue () {
		return value;
	}

	/** Null for a value this version does not know. */
	public static BattleType findByValue (int value) {
		for (BattleType type : values()) {
			if (type.value == value) return type;
		}
		return null;
	}
}
