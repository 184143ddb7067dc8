package unnamed;

/**
 * One car's records; 0 means none yet.
 */
public final class LapStats {
	/** Best 1/4 mile time in ms. */
	public float bestTime;
	/** Best 1/2 mile time in ms. */
	public float bestLongTime;
	/** Top speed in km/h. */
	public float topSpeed;
}
