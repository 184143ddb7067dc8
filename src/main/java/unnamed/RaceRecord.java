package unnamed;

/**
 * A world record: the car (its index and name), the time in ms, the level (0-based) and the
 * distance class (400 or 800 m).
 */
public final class RaceRecord {
	private final String carName;
	private final int carIndex;
	private final int time;
	private final int level;
	private final int distance;

	/** The fourth argument is not used. */
	public RaceRecord(String carName, int carIndex, int time, int unused, int level, int distance) {
		// The unused fourth argument is dropped before this line.
		this.carName = carName;
		this.carIndex = carIndex;
		this.time = time;
		this.level = level;
		this.distance = distance;
	}

	public String getCarName() {
		return carName;
	}

	public int getCarIndex() {
		return carIndex;
	}

	/**
	 * In ms. The screens divide by 1000, so 12345 shows as 12.345.
	 */
	public int getTime() {
		return time;
	}

	public int getLevel() {
		return level;
	}

	public int getDistance() {
		return distance;
	}
}
