package unnamed;

/**
 * An item of an ItemGroup, kept there by its key.
 */
public final class MenuItem2 {
	/** The group it was added to. */
	ItemGroup group;
	/**
	 * The key the item is kept under in its group.
	 */
	final String key;
	final String name;

	public MenuItem2(String key, String name) {
		this.key = key;
		this.name = name;
	}
}
