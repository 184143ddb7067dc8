package unnamed;

import java.util.Vector;

/**
 * A trophy: races advance its progress (current) towards its target; reaching it pays rewardRp
 * once. GameState keeps the progress of every achievement.
 */
public final class Achievement {
	/** Types: the race counts, top speed (km/h) and distance driven (km). */
	public static final int RACES = 0, WINS = 1, PERFECT_STARTS = 2, PERFECT_SHIFTS = 3, TOP_SPEED = 4, DISTANCE = 5;
	/** The unit of each type: 0 a count, 6 a speed, 9 a distance. */
	public static final int[] UNIT_TYPES = {0, 0, 0, 0, 6, 9};

	/**
	 * Built on the first getAll and then shared: each Achievement keeps its own progress, so this
	 * list is game state, not just data.
	 */
	private static Vector all;

	public String title;
	public int rewardRp;
	public float current;
	public float target;
	/** What to do, such as "Win 10 races"; the profile shows it with the progress. */
	public String format;
	public int type;

	private Achievement(String title, String format, int type, float target, int rewardRp) {
		this.title = title;
		this.format = format;
		this.type = type;
		this.target = target;
		this.rewardRp = rewardRp;
	}

	/** Every achievement, in a fixed order. */
	public static Vector getAll() {
		if (all == null) {
			all = new Vector();
			all.addElement(new Achievement("First blood", "Win 1 race", WINS, 1, 5));
			all.addElement(new Achievement("Regular", "Race 10 times", RACES, 10, 5));
			all.addElement(new Achievement("Veteran", "Race 100 times", RACES, 100, 20));
			all.addElement(new Achievement("Champion", "Win 50 races", WINS, 50, 25));
			all.addElement(new Achievement("Quick off the line", "Make 10 perfect starts", PERFECT_STARTS, 10, 10));
			all.addElement(new Achievement("Gear master", "Make 50 perfect shifts", PERFECT_SHIFTS, 50, 10));
			all.addElement(new Achievement("Speed demon", "Reach 250 " + Text.get("MPH"), TOP_SPEED, 250, 15));
			all.addElement(new Achievement("Road warrior", "Drive 100 " + Text.get("TXT_MILES_LABEL"), DISTANCE, 100, 15));
		}
		return all;
	}

	public boolean isUnlocked() {
		return current >= target;
	}

	/**
	 * Adds a race's value to the locked achievements of the type (TOP_SPEED keeps the highest
	 * value instead), pays the reward of those it unlocks and saves the profile. Returns the
	 * achievements this call unlocked.
	 */
	public static Vector advance(GameState gs, int type, float value) {
		Vector unlocked = new Vector();
		Vector list = getAll();
		for (int i = 0; i < list.size(); i++) {
			Achievement a = (Achievement) list.elementAt(i);
			// Skipping unlocked ones means a reward is paid only once, and progress stops at the
			// race that crossed the target.
			if (a.type != type || a.isUnlocked()) {
				continue;
			}
			// TOP_SPEED keeps the best, so races at 240 and then 260 leave 260, not 500.
			a.current = type == TOP_SPEED ? Math.max(a.current, value) : a.current + value;
			if (a.isUnlocked()) {
				// The reward goes in as a negative RP spend.
				gs.spend(0, -a.rewardRp);
				unlocked.addElement(a);
			}
		}
		// Saves even when nothing unlocked, because locked achievements may still have gained
		// progress.
		gs.save();
		return unlocked;
	}
}
