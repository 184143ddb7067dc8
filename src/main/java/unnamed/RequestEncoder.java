package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Encodes a struct into the bytes of a request body.
 */
public final class RequestEncoder {
	private final Converter converter = new Converter();

	public final byte[] encode (ThriftStruct struct) throws ThriftException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The struct writes through the converted protocol straight into out, so the bytes are
		// complete once write returns.
		struct.write(converter.convert(new StreamConnector(out)));
		return out.toByteArray();
	}
}
