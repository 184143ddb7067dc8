package unnamed;

/**
 * An attribute of an ItemGroup, kept there by its key.
 */
public final class Attribute {
	/**
	 * ItemGroup keeps and finds the attribute by this key.
	 */
	final String key;

	public Attribute(String key) {
		this.key = key;
	}
}
