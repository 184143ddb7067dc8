package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * One car: a catalogue entry of the car lot or, when owned, the player's car with its part stages
 * (entries), gear setup, colours and records. kind is the model id (carId mirrors it); level and
 * index mirror TuningState's. Float values are NaN and colours -1 while unset.
 */
public final class CarSlot {
	public int carId;
	public int kind;
	public int level;
	public int index;
	/** SettingEntry per part: slot 0..5 and its stage. */
	public Vector entries = new Vector();
	public float valueB = Float.NaN;
	public float valueC = Float.NaN;
	public float valueD = Float.NaN;
	public float valueE = Float.NaN;
	public float valueF = Float.NaN;
	public float valueG = Float.NaN;
	/** Final drive, NaN for the car's own. */
	public float finalDrive = Float.NaN;
	/** Gear ratios, null for the car's own. */
	public float[] gearRatios;
	/** Nitrous time in ms. */
	public int nitroMs;
	/** Body colour r, g, b. */
	public int bodyRed = -1, bodyGreen = -1, bodyBlue = -1;
	/** Rim colour r, g, b. */
	public int rimRed = -1, rimGreen = -1, rimBlue = -1;
	public int decal;
	public int wins;
	public int losses;
	/** Distance raced, in km. */
	public float mileage;
	public int purchasePrice;
	public boolean owned;
	/** Whether the tuning package was bought. */
	public boolean tuningOwned;
	public String displayName;
	/** Null until asked for, so GameState.saveCar can tell a slot that never had records. */
	LapStats lapStats;
	/** The level with the part stages, as GameState last worked it out. */
	int upgradedLevel;

	public CarSlot() {
	}

	/** The car as its model comes: stock stages and default colours; index is free for the caller. */
	public CarSlot(CarInfo car, int index) {
		// carId, kind and level all take the model id.
		carId = kind = level = car.getKind();
		this.index = index;
		// getUpgrades returns a copy, so the entries share nothing with the model.
		int[] stages = car.getUpgrades();
		for (int i = 0; i < stages.length; i++) {
			entries.addElement(new SettingEntry(i, stages[i]));
		}
		bodyRed = car.getBodyRed();
		bodyGreen = car.getBodyGreen();
		bodyBlue = car.getBodyBlue();
		rimRed = car.getRimRed();
		rimGreen = car.getRimGreen();
		rimBlue = car.getRimBlue();
		displayName = car.getName();
		// The CarInfo's current level, which includes any stages fitted with setUpgrades.
		upgradedLevel = car.getLevel();
	}

	/** The stock data of the car's model, or null if the model is unknown. */
	public CarInfo getCar(GameState gs) {
		try {
			// An IOException gives null, so callers must allow for a null car.
			return gs.getCarProfile(kind);
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public boolean hasBodyColor() {
		// -1 means unset.
		return bodyRed >= 0;
	}

	public boolean hasRimColor() {
		return rimRed >= 0;
	}

	/** The 6 part stages; parts without an entry are 0. */
	public int[] getUpgrades() {
		// Always 6 stages. An entry whose slot is past 5 throws, and for a repeated slot the later
		// entry wins.
		int[] stages = new int[6];
		for (int i = 0; i < entries.size(); i++) {
			SettingEntry entry = (SettingEntry) entries.elementAt(i);
			stages[entry.slot] = entry.value;
		}
		return stages;
	}

	public LapStats getLapStats() {
		if (lapStats == null) {
			lapStats = new LapStats();
		}
		return lapStats;
	}

	/** The car's level with its part stages. */
	public int getUpgradedLevel() {
		return upgradedLevel;
	}

	/** A deep copy: entries, gear ratios and records are copied too. */
	public CarSlot copy() {
		// The tuning goes through a TuningState, which copies entries and gear ratios.
		CarSlot c = toTuningState().toCarSlot();
		// carId and the fields below are not in TuningState, so they are set here; kind, level and
		// index come through it.
		c.carId = carId;
		c.bodyRed = bodyRed;
		c.bodyGreen = bodyGreen;
		c.bodyBlue = bodyBlue;
		c.rimRed = rimRed;
		c.rimGreen = rimGreen;
		c.rimBlue = rimBlue;
		c.decal = decal;
		c.wins = wins;
		c.losses = losses;
		c.mileage = mileage;
		c.purchasePrice = purchasePrice;
		c.owned = owned;
		c.tuningOwned = tuningOwned;
		c.displayName = displayName;
		// A null lapStats stays null, so a copy still reads as never having had records.
		if (lapStats != null) {
			c.lapStats = new LapStats();
			c.lapStats.bestTime = lapStats.bestTime;
			c.lapStats.bestLongTime = lapStats.bestLongTime;
			c.lapStats.topSpeed = lapStats.topSpeed;
		}
		c.upgradedLevel = upgradedLevel;
		return c;
	}

	/** The tuning as a TuningState (a copy). */
	public TuningState toTuningState() {
		TuningState t = new TuningState();
		t.kind = kind;
		t.level = level;
		t.index = index;
		for (int i = 0; i < entries.size(); i++) {
			SettingEntry entry = (SettingEntry) entries.elementAt(i);
			t.entries.addElement(new SettingEntry(entry.slot, entry.value));
		}
		t.valueB = valueB;
		t.valueC = valueC;
		t.valueD = valueD;
		t.valueE = valueE;
		t.valueF = valueF;
		t.valueG = valueG;
		t.finalDrive = finalDrive;
		t.gearRatios = copyOf(gearRatios);
		t.nitroMs = nitroMs;
		return t;
	}

	private static float[] copyOf(float[] values) {
		if (values == null) {
			return null;
		}
		float[] copy = new float[values.length];
		System.arraycopy(values, 0, copy, 0, values.length);
		return copy;
	}
}
