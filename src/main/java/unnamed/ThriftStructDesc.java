package unnamed;

/**
 * Names a Thrift struct; the binary format sends nothing for it.
 */
public final class ThriftStructDesc {
	/**
	 * For naming only; nothing of it is written or read.
	 */
	public final String name;

	public ThriftStructDesc (String name) {
		this.name = name;
	}
}
