package unnamed;

/**
 * The player's race totals shown on the profile's general stats; the race adds to them and
 * GameState keeps them.
 */
public final class CareerStats {
	/**
	 * Counts start at 0. The best times below start as NaN, and NaN fails every < test, so check
	 * isNaN before comparing.
	 */
	public int totalRaces;
	public int wonRaces;
	public int perfectStarts;
	public int perfectShifts;
	public int creditsEarned;
	public int carsBought;
	/** Best 1/4 mile time in ms, NaN when none yet. */
	public float bestTime = Float.NaN;
	/** Best 1/2 mile time in ms, NaN when none yet. */
	public float bestLongTime = Float.NaN;
	/** All race time in ms. */
	public long totalRaceTime;
}
