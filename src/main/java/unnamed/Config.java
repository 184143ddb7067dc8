package unnamed;

/**
 * Game balance data: the upgradeable parts, what each stage costs, the tuning package price and
 * the race reward factors. Parts are indexed as UpgradeScreen orders them: engine, turbo, intake
 * (filter), nitro, weight (gruz), tires. Stages run 1..6; a part's stages 2..6 are bought.
 */
public final class Config {
    /**
     * Same order as the rows of upgradeDescriptions and PART_COST, so one part index reads all
     * three.
     */
    public static final String[] partNames = {"Engine", "Turbo", "Intake", "Nitrous", "Weight", "Tires"};

    /** [part][stage]: what buying that stage does; stages 0 and 1 are the stock part. */
    public static final String[][] upgradeDescriptions = {
        {"Stock engine.", "Stock engine.", "Sport camshaft and ECU remap. More power.", "Ported head and bigger valves. More power.",
            "Forged pistons and rods. More power.", "Stroker kit. Much more power.", "Full race engine. Maximum power."},
        {"Stock turbo.", "Stock turbo.", "Boost controller. More power.", "Larger turbo. More power.",
            "Twin-scroll turbo. More power.", "Big turbo and intercooler. Much more power.", "Race turbo kit. Maximum boost."},
        {"Stock intake.", "Stock intake.", "Cold air intake. A little more power.", "High-flow filter and intake pipe. More power.",
            "Ported intake manifold. More power.", "Race throttle body. More power.", "Full race intake. Maximum airflow."},
        {"No nitrous.", "No nitrous.", "Small nitrous shot. A short boost.", "Bigger nitrous jets. A stronger boost.",
            "Direct port nitrous. A stronger boost.", "Two-stage nitrous. Much stronger boost.", "Race nitrous. Maximum boost."},
        {"Stock body.", "Stock body.", "Light seats. Less weight.", "Stripped interior. Less weight.",
            "Carbon bonnet and boot lid. Less weight.", "Lexan windows. Much less weight.", "Full carbon body. Minimum weight."},
        {"Stock tires.", "Stock tires.", "Sport tires. More grip.", "Semi-slick tires. More grip.",
            "Drag radials. More grip.", "Wide drag radials. Much more grip.", "Drag slicks. Maximum grip."}
    };

    /** The tuning package costs the car's price times this, divided by 10, in RP. */
    public static final float tuningPriceFactor = 0.02F;

    /** Race reward factors; [2] is a world-record race's (reward = factor x 300 x level). */
    public static final float[] scoreFactors = {1F, 1.5F, 2F};

    /** Cash for stage 1 of each part; a stage costs this times STAGE_COST[stage]. */
    private static final int[] PART_COST = {1000, 1200, 500, 800, 700, 600};
    /**
     * Indexed by stage 0..6; the stock stages 0 and 1 cost nothing.
     */
    private static final float[] STAGE_COST = {0F, 0F, 1F, 2F, 3.5F, 5.5F, 8F};
    /**
     * RP per stage before scaling by model; stages up to 2 need none.
     */
    private static final int[] STAGE_RESPECT = {0, 0, 0, 1, 2, 4, 7};

    /** The cash that stage of part costs on the car model; dearer on later models. */
    public static float getUpgradeCost(int carModelId, int part, int stage) {
        // Float division, so model 1 scales by 1.2. Engine stage 4 on model 5 is 1000 * 3.5 * 2 =
        // 7000.
        return PART_COST[part] * STAGE_COST[stage] * (1F + carModelId / 5F);
    }

    /** The RP that stage of part costs on the car model. */
    public static int getUpgradeRespect(int carModelId, int part, int stage) {
        // Multiplies before the integer division, which rounds down: stage 6 on model 3 is 7 * 8 /
        // 5 = 11 RP.
        return STAGE_RESPECT[stage] * (5 + carModelId) / 5;
    }
}
