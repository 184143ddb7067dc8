package unnamed;

/**
 * Header of a Thrift map: key and value type codes and the number of entries.
 */
public final class ThriftMap {
	public final byte keyType;
	public final byte valueType;
	/**
	 * Never negative when read, since readSize rejects negative counts.
	 */
	public final int size;

	public ThriftMap (byte keyType, byte valueType, int size) {
		this.keyType = keyType;
		this.valueType = valueType;
		this.size = size;
	}
}
