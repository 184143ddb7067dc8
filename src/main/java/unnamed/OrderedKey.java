package unnamed;

/**
 * A key that sorts against another of its kind: negative, 0 or positive, as compareTo in Java SE.
 */
public interface OrderedKey {
	/**
	 * As in Java SE, a.compareTo(b) and b.compareTo(a) must have opposite signs.
	 */
	int compareTo(Object other);
}
