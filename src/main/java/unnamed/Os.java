package unnamed;

/**
 * The player's platform, sent as an i32 in UserResponse and by name when registering.
 */
public enum Os {
	/**
	 * These numbers travel as the i32, so changing one changes what is sent.
	 */
	ANDROID(1), IOS(2), J2ME(3);

	private final int value;

	Os (int value) {
		this.value = value;
	}

	public int getValue () {
		return value;
	}

	public String getName () {
		// For example J2ME gives "j2me".
		return name().toLowerCase();
	}

	/** Null for a value this version does not know. */
	public static Os findByValue (int value) {
		// A value with no constant falls through to null.
		for (Os os : values()) {
			if (os.value == value) return os;
		}
		return null;
	}
}
