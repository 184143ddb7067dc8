package unnamed;

/**
 * A car model's data, read from one line of /data/cars.txt (fields separated by ';', lists by
 * ','; the line's place in the file, from 0, is the model id):
 * make; model; hidden (0/1); image name; badge image id; level 0..9; price; discount; RP; power (W);
 * weight (kg); grip; drive type (0 AWD, 1 FWD, 2 RWD); gear ratios; final drive; nitro (ms); the 6
 * part stages; body r,g,b; rim r,g,b; front disk x,y; rear disk x,y; front wheel x,y; rear wheel
 * x,y; stock 1/4 mile time (ms).
 * Offsets are from the body image's top left corner. setUpgrades fits the car with part stages:
 * power, weight, grip, price and level then include them.
 */
public final class CarInfo {
	/** A point offset from the car body's top left corner. */
	public static final class Offset {
		public int x;
		public int y;

		/**
		 * Throws if xy has no comma or a part is not a number.
		 */
		Offset(String xy) {
			String[] v = Text.split(xy, ",");
			x = Integer.parseInt(v[0].trim());
			y = Integer.parseInt(v[1].trim());
		}
	}

	/** The highest price of each level; a dearer car is level 9. */
	private static final int[] LEVEL_PRICES = {8000, 14000, 22000, 34000, 50000, 72000, 100000, 140000, 200000, 300000};
	/** Gain of power (engine, turbo, intake), weight and grip per stage above 1. */
	private static final float[] POWER_GAIN = {0.08F, 0.06F, 0.03F};
	private static final float WEIGHT_LOSS = 0.03F;
	private static final float GRIP_GAIN = 0.08F;

	private final int kind;
	private final String make;
	private final String model;
	private final boolean hidden;
	private final String imageName;
	private final int imageId;
	private int level;
	private final int baseLevel;
	private final int basePrice;
	private final int discount;
	private final int rp;
	private final float basePower;
	private final float baseWeight;
	private final float baseGrip;
	private final int driveType;
	private final float[] gears;
	private final float finalDrive;
	private final int nitroMs;
	private int[] upgrades;
	private final int[] body;
	private final int[] rim;
	private final Offset frontDisk;
	private final Offset rearDisk;
	/** The front wheel's offset. */
	public final Offset frontWheel;
	/** The rear wheel's offset. */
	public final Offset rearWheel;
	private final int bestTime;

	/**
	 * Fields are read by position; a line with fewer than 24 fields throws.
	 */
	CarInfo(int kind, String line) {
		String[] f = Text.split(line, ";");
		this.kind = kind;
		make = f[0].trim();
		model = f[1].trim();
		// Only "1" hides the car; any other value shows it.
		hidden = f[2].trim().equals("1");
		imageName = f[3].trim();
		imageId = Integer.parseInt(f[4].trim());
		// level starts at the model's level; setUpgrades may raise it but never sets it below
		// baseLevel.
		level = baseLevel = Integer.parseInt(f[5].trim());
		basePrice = Integer.parseInt(f[6].trim());
		discount = Integer.parseInt(f[7].trim());
		rp = Integer.parseInt(f[8].trim());
		basePower = Float.parseFloat(f[9].trim());
		baseWeight = Float.parseFloat(f[10].trim());
		baseGrip = Float.parseFloat(f[11].trim());
		driveType = Integer.parseInt(f[12].trim());
		String[] g = Text.split(f[13], ",");
		gears = new float[g.length];
		for (int i = 0; i < g.length; i++) {
			gears[i] = Float.parseFloat(g[i].trim());
		}
		finalDrive = Float.parseFloat(f[14].trim());
		nitroMs = Integer.parseInt(f[15].trim());
		// Parts are read by index (3 nitrous, 4 weight, 5 tires), so this list needs all 6 stages.
		upgrades = ints(f[16]);
		body = ints(f[17]);
		rim = ints(f[18]);
		frontDisk = new Offset(f[19]);
		rearDisk = new Offset(f[20]);
		frontWheel = new Offset(f[21]);
		rearWheel = new Offset(f[22]);
		bestTime = Integer.parseInt(f[23].trim());
	}

	private static int[] ints(String list) {
		String[] v = Text.split(list, ",");
		int[] result = new int[v.length];
		for (int i = 0; i < v.length; i++) {
			result[i] = Integer.parseInt(v[i].trim());
		}
		return result;
	}

	/** The highest price of the level; level -1 gives 0 and levels past 9 the price of 9. */
	public static int getLevelPrice(int level) {
		// For example, -1 gives 0, 3 gives 34000, and 12 gives 300000.
		return level < 0 ? 0 : LEVEL_PRICES[Math.min(level, LEVEL_PRICES.length - 1)];
	}

	/** The level of a car worth value: the first whose highest price is not below it. */
	public static int levelForValue(int value) {
		// For example, 34000 gives level 3, 34001 gives 4, and 500000 falls through to 9.
		for (int i = 0; i < LEVEL_PRICES.length; i++) {
			if (value <= LEVEL_PRICES[i]) {
				return i;
			}
		}
		return LEVEL_PRICES.length - 1;
	}

	/** The model id. */
	public int getKind() {
		return kind;
	}

	/** Make and model, such as "Bracco Uno". */
	public String getName() {
		return make + " " + model;
	}

	public String getMake() {
		return make;
	}

	public String getModelName() {
		return model;
	}

	/** Hidden cars show in the car lot only through a make or model filter. */
	public boolean isHidden() {
		return hidden;
	}

	/** The body image is graphics/cars/<image name>.png. */
	public String getImageName() {
		return imageName;
	}

	/** The brand badge, for ImageFactory.create. */
	public int getImageId() {
		return imageId;
	}

	/** The price with the fitted upgrades. */
	public int getPrice() {
		return basePrice + getTuningPrice();
	}

	/** Taken off the price when the car is bought. */
	public int getDiscount() {
		return discount;
	}

	/** The RP that buying the car costs. */
	public int getRp() {
		return rp;
	}

	/** The level 0..9. */
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/** The cash the fitted upgrades cost: Config's cost of every stage above 1. */
	public int getTuningPrice() {
		int price = 0;
		for (int part = 0; part < upgrades.length; part++) {
			// Stages 0 and 1 cost nothing; stage 3 pays for stages 2 and 3. Each cost is truncated
			// to int before it is added.
			for (int stage = 2; stage <= upgrades[part]; stage++) {
				price += (int) Config.getUpgradeCost(kind, part, stage);
			}
		}
		return price;
	}

	/** In watts. */
	public float getPower() {
		float gain = 1F;
		for (int part = 0; part < POWER_GAIN.length; part++) {
			// Engine 3, turbo 2 and intake 1 give 1 + 0.16 + 0.06 = 1.22 times the base power.
			gain += POWER_GAIN[part] * (stage(part) - 1);
		}
		return basePower * gain;
	}

	/** In kg. */
	public float getWeight() {
		// Weight stage 4 gives 1 - 0.09 = 0.91 of the base weight.
		return baseWeight * (1F - WEIGHT_LOSS * (stage(4) - 1));
	}

	public float getGrip() {
		// Tires stage 3 give 1.16 times the base grip.
		return baseGrip * (1F + GRIP_GAIN * (stage(5) - 1));
	}

	/** A part's stage, stock (0 or 1) counted as 1. */
	private int stage(int part) {
		return Math.max(upgrades[part], 1);
	}

	/** 0 all wheels, 1 front wheels, 2 rear wheels. */
	public int getDriveType() {
		return driveType;
	}

	/** The gear ratios, first gear first. */
	public float[] getGearRatios() {
		// Returns the array itself, so writing into it changes this car's ratios.
		return gears;
	}

	/** The final drive ratio. */
	public float getFinalDrive() {
		return finalDrive;
	}

	/** How long the nitrous lasts, in ms. */
	public int getNitroMs() {
		return nitroMs;
	}

	/** Whether the car has nitrous: its nitrous part (3) is past the stock stage. */
	public boolean hasNitro() {
		// Stage 0 or 1 means no nitrous.
		return upgrades[3] >= 2;
	}

	/** A copy of the 6 part stages (engine, turbo, intake, nitrous, weight, tires). */
	public int[] getUpgrades() {
		int[] copy = new int[upgrades.length];
		System.arraycopy(upgrades, 0, copy, 0, upgrades.length);
		return copy;
	}

	/** Fits the 6 part stages; the level rises to that of the new value. */
	public void setUpgrades(int[] stages) {
		// The stages are copied, so later changes to the caller's array do not reach the car.
		upgrades = new int[stages.length];
		System.arraycopy(stages, 0, upgrades, 0, stages.length);
		// A price of 40000 gives level 4, unless the model's own level is higher.
		level = Math.max(baseLevel, levelForValue(getPrice()));
	}

	/** The stock 1/4 mile time in ms. */
	public int getBestTime() {
		return bestTime;
	}

	/** Default body colour, red. */
	public int getBodyRed() {
		return body[0];
	}

	public int getBodyGreen() {
		return body[1];
	}

	public int getBodyBlue() {
		return body[2];
	}

	/** Default rim colour, red. */
	public int getRimRed() {
		return rim[0];
	}

	public int getRimGreen() {
		return rim[1];
	}

	public int getRimBlue() {
		return rim[2];
	}

	/** The front disk's offset. */
	public Offset getFrontDisk() {
		return frontDisk;
	}

	/** The rear disk's offset. */
	public Offset getRearDisk() {
		return rearDisk;
	}
}
