package unnamed;

/**
 * A field header of the Thrift binary format: its name (not sent on the wire), type code and id.
 */
public final class ThriftField {
	/**
	 * Headers that are read get an empty name, since the wire does not carry it.
	 */
	public final String name;
	public final byte type;
	public final short id;

	public ThriftField (String name, byte type, short id) {
		this.name = name;
		this.type = type;
		this.id = id;
	}
}
