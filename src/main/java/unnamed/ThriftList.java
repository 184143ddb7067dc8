package unnamed;

/**
 * Header of a Thrift list: the element type code and the number of elements.
 */
public final class ThriftList {
	public final byte elemType;
	/**
	 * Never negative when read, since readSize rejects negative counts.
	 */
	public final int size;

	public ThriftList (byte elemType, int size) {
		this.elemType = elemType;
		this.size = size;
	}
}
