package unnamed;

/**
 * Thrown by a connector; code 1 means it has no stream for the direction asked, code 0 wraps an
 * IOException of the stream.
 */
public final class ConnectorException extends ThriftIOException {
	/**
	 * Callers tell the two failures apart by this code, not by the message.
	 */
	public final int code;

	public ConnectorException (int code, String message) {
		super(message);
		this.code = code;
	}

	public ConnectorException (int code, Throwable cause) {
		super(cause);
		this.code = code;
	}
}
