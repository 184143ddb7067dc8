package unnamed;

/**
 * A failure of the stream under a protocol, the only kind writing can meet.
 */
public class ThriftIOException extends ThriftException {
	/**
	 * Also thrown by writeString when UTF-8 encoding fails.
	 */
	public ThriftIOException (String message) {
		super(message);
	}

	public ThriftIOException (Throwable cause) {
		super(cause);
	}
}
