package unnamed;

/**
 * Texts of power, weight, speed and times. Power follows Settings.isMetricPower (kW or hp);
 * speed, distance and weight follow Settings.isMetricSpeedAndWeight (km/h, km, kg or mph,
 * miles, lb).
 */
public final class Units {
    /**
     * Math.round in the formatters gives the nearest whole unit, so 1200 kg is 2645.55 lb, shown
     * as 2646.
     */
    private static final float MILES_PER_KM = 0.621371F;
    private static final float HP_PER_KW = 1.341022F;
    private static final float LB_PER_KG = 2.204623F;

    /** "km/h" or "mph", as the settings say. */
    public static String speedUnit;
    /** "km" or "miles", as the settings say. */
    public static String distanceUnit;

    static {
        // Sets the unit names when the class loads. speedUnit is cached, but the numbers read the
        // setting on each call. After the setting changes, update() must run again or formatSpeed
        // pairs a new number with the old unit.
        update();
    }

    /** Sets the unit names from the settings. */
    static void update() {
        boolean metric = Settings.isMetricSpeedAndWeight();
        speedUnit = metric ? "km/h" : "mph";
        distanceUnit = metric ? "km" : "miles";
    }

    /** A speed in km/h or a distance in km, as mph or miles. */
    public static float convert(float metric) {
        return metric * MILES_PER_KM;
    }

    /** kW as "224 kW" or "300 hp". */
    public static String formatPower(float kW) {
        // formatPowerValue takes watts, so kW is scaled up here and divided back there. 224 kW
        // becomes 224000 W, shown as "224", or 224 × 1.341022 = 300.39, shown as "300".
        return new StringBuffer().append(formatPowerValue(kW * 1000F)).append(Settings.isMetricPower() ? " kW" : " hp").toString();
    }

    /** Watts as the number alone in kW or hp, "224" or "300". */
    public static String formatPowerValue(float watts) {
        float kW = watts / 1000F;
        return Integer.toString(Math.round(Settings.isMetricPower() ? kW : kW * HP_PER_KW));
    }

    /** kg as "1200 kg" or "2646 lb". */
    public static String formatWeight(float kg) {
        return new StringBuffer().append(formatWeightValue(kg)).append(Settings.isMetricSpeedAndWeight() ? " kg" : " lb").toString();
    }

    /** kg as the number alone in kg or lb. */
    public static String formatWeightValue(float kg) {
        return Integer.toString(Math.round(Settings.isMetricSpeedAndWeight() ? kg : kg * LB_PER_KG));
    }

    /** km/h as "250 km/h" or "155 mph". */
    public static String formatSpeed(float kmh) {
        // 250 km/h × 0.621371 = 155.34, shown as 155.
        return new StringBuffer().append(Math.round(Settings.isMetricSpeedAndWeight() ? kmh : convert(kmh))).append(' ').append(speedUnit).toString();
    }

    /** Seconds as "h:mm:ss", for example 3725 as "1:02:05". */
    public static String formatTime(float seconds) {
        // Fractions of a second are dropped. Minutes are two digits, the tens from s / 600 % 6 and
        // the ones from s / 60 % 10. Hours are not wrapped, so 90000 reads "25:00:00".
        int s = (int)seconds;
        return new StringBuffer().append(s / 3600).append(':').append(s / 600 % 6).append(s / 60 % 10).append(':').append(s % 60 / 10).append(s % 10).toString();
    }

    /** A race time in seconds as "12.345 s"; none (0) as "?". */
    public static String formatLapTime(float seconds) {
        // The negated test also sends NaN and negative times to "?".
        if (!(seconds > 0)) {
            return "?";
        }
        return MessageBuilder.getInstance().format("%.3f ").appendFormat(Text.get("TXT_SECOND_SIGN")).append(seconds).toString();
    }
}
