package unnamed;

/**
 * Packs a world record's identity into one int, the race mode the record race is started with.
 */
public final class ChecksumUtil {
	/**
	 * level * 100000 + distance * 100 + carIndex, for level 0..9, distance 400 or 800 and carIndex
	 * 0..99; so level 3, 800 m, car 2 gives 380002, and the parts can be read back with / and %.
	 */
	public static int compute(int level, int distance, int carIndex) {
		// Distance must stay under 1000 and carIndex under 100, or one part spills into the next.
		return level * 100000 + distance * 100 + carIndex;
	}
}
