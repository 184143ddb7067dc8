package unnamed;

import java.io.ByteArrayInputStream;

public final class ResponseParser {
	private final Converter converter;

	public ResponseParser () {
		this(new Converter());
	}

	private ResponseParser (Converter converter) {
		this.converter = converter;
	}

	/**
	 * Parses the whole byte array through the converter and hands the result to the struct in a
	 * single call.
	 */
	public final void parseInto (ThriftStruct struct, byte[] data) throws ThriftException {
		StreamConnector connector = new StreamConnector(new ByteArrayInputStream(data));
		struct.read(converter.convert(connector));
	}
}
