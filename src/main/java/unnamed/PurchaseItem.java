package unnamed;

/**
 * An RP pack the store sells: the RP it gives, and its price as the store shows it (the name,
 * such as a currency sign, then the amount).
 */
public final class PurchaseItem {
	private final int rp;
	private final String name;
	private final String price;

	/**
	 * Nothing is checked here: rp may be 0 and the strings may be null.
	 */
	public PurchaseItem(int rp, String name, String price) {
		this.rp = rp;
		this.name = name;
		this.price = price;
	}

	public int getRp() {
		return rp;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}
}
