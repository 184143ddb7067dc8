package unnamed;

/**
 * Program-wide services.
 */
public final class Globals {
	/** The platform's app store that sells RP packs. */
	public static final AppStore carLot = new AppStore();
}
