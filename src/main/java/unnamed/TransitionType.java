package unnamed;

/**
 * The distance of a drag race: the quarter mile (400 m) or the half mile (800 m). DEFAULT is the
 * car lot's races, a quarter mile.
 */
public enum TransitionType {
    /**
     * DEFAULT and QUARTER_MILE share 400, so getDistance alone cannot tell them apart.
     */
    QUARTER_MILE(400), HALF_MILE(800), DEFAULT(400);

    private final int distance;

    TransitionType(int distance) {
        this.distance = distance;
    }

    /** The distance in metres, which the world records also use as their class (400 or 800). */
    public int getDistance() {
        return distance;
    }
}
