package unnamed;

/**
 * Header of a Thrift set: the element type code and the number of elements.
 */
public final class ThriftSet {
	public final byte elemType;
	/**
	 * Never negative when read, since readSize rejects negative counts.
	 */
	public final int size;

	public ThriftSet (byte elemType, int size) {
		this.elemType = elemType;
		this.size = size;
	}
}
