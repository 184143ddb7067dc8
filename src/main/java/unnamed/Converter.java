package unnamed;

/**
 * Puts a protocol on a connector.
 */
public final class Converter {
	public final ThriftProtocol convert (BaseConnector connector) {
		// Each call makes a new protocol over the given connector.
		return new ThriftProtocol(connector);
	}
}
