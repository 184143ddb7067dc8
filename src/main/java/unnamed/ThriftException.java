package unnamed;

/**
 * A message that could not be read or written in the Thrift binary format.
 */
public class ThriftException extends Exception {
	public ThriftException (String message) {
		super(message);
	}

	/**
	 * Wraps the underlying failure as its cause.
	 */
	public ThriftException (Throwable cause) {
		super(cause);
	}
}
