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
	public float scalar = Float.NaN;
	/** Gear ratios, null for the car's own. */
	public float[] scalars;
	/** Nitrous time in ms. */
	public int durationMs;
	/** Body colour r, g, b. */
	public int presetA1 = -1, presetA2 = -1, presetA3 = -1;
	/** Rim colour r, g, b. */
	public int presetB1 = -1, presetB2 = -1, presetB3 = -1;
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
	int setting;

	public CarSlot() {
	}

	/** The car as its model comes: stock stages and default colours; index is free for the caller. */
	public CarSlot(CarInfo car, int index) {
		carId = kind = level = car.getKind();
		this.index = index;
		int[] stages = car.getTuningFlags();
		for (int i = 0; i < stages.length; i++) {
			entries.addElement(new SettingEntry(i, stages[i]));
		}
		presetA1 = car.getValue1();
		presetA2 = car.getValue2();
		presetA3 = car.getValue3();
		presetB1 = car.getAltValue1();
		presetB2 = car.getAltValue2();
		presetB3 = car.getAltValue3();
		displayName = car.getName();
		setting = car.getLevel();
	}

	/** The stock data of the car's model, or null if the model is unknown. */
	public CarInfo getCar(GameState gs) {
		try {
			return gs.getCarProfile(kind);
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public boolean hasPresetA() {
		return presetA1 >= 0;
	}

	public boolean hasPresetB() {
		return presetB1 >= 0;
	}

	/** The 6 part stages; parts without an entry are 0. */
	public int[] getUpgrades() {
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
	public int getSetting() {
		return setting;
	}

	/** A deep copy: entries, gear ratios and records are copied too. */
	public CarSlot copy() {
		// The tuning goes through a TuningState, which copies entries and gear ratios.
		CarSlot c = toTuningState().toCarSlot();
		c.carId = carId;
		c.presetA1 = presetA1;
		c.presetA2 = presetA2;
		c.presetA3 = presetA3;
		c.presetB1 = presetB1;
		c.presetB2 = presetB2;
		c.presetB3 = presetB3;
		c.decal = decal;
		c.wins = wins;
		c.losses = losses;
		c.mileage = mileage;
		c.purchasePrice = purchasePrice;
		c.owned = owned;
		c.tuningOwned = tuningOwned;
		c.displayName = displayName;
		if (lapStats != null) {
			c.lapStats = new LapStats();
			c.lapStats.bestTime = lapStats.bestTime;
			c.lapStats.secondTime = lapStats.secondTime;
			c.lapStats.topSpeed = lapStats.topSpeed;
		}
		c.setting = setting;
		return c;
	}

	/** The tuning as a TuningState (a copy); durationMs becomes its flags. */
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
		t.scalar = scalar;
		t.scalars = copyOf(scalars);
		t.flags = durationMs;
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
