package unnamed;

/**
 * Moves raw bytes under a protocol.
 */
public abstract class BaseConnector {
	/**
	 * Fills b from offset with at most length bytes; failures come as ConnectorException.
	 */
	public abstract int readBytes (byte[] b, int offset, int length) throws ConnectorException;

	public abstract void writeBytes (byte[] b, int offset, int length) throws ConnectorException;
}
