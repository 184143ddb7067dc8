/*
 * Adapts a single InputStream or OutputStream to the BaseConnector read and write calls. Using the
 * direction that was not supplied throws ConnectorException code 1. An IOException from the stream
 * is wrapped as code 0.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamConnector extends BaseConnector {

	private InputStream is;
	private OutputStream os;

	protected StreamConnector () {
		this.is = null;
		this.os = null;
	}

	public StreamConnector (InputStream is) {
		this.is = is;
		this.os = null;
	}

	public StreamConnector (OutputStream os) {
		this.is = null;
		this.os = os;
	}

	public final int readBytes (byte[] b, int offset, int length) throws ConnectorException {
		if (is == null) throw new ConnectorException(1, "Cannot read from null inputStream");
		int read = 0;
		try {
			// Returns whatever the stream reports, including -1 at end of stream. It makes one
			// read call and does not loop to fill the requested length.
			read = is.read(b, offset, length);
		} catch (IOException e) {
			throw new ConnectorException(0, e);
		}
		return read;
	}

	public final void writeBytes (byte[] b, int offset, int length) throws ConnectorException {
		if (os == null) throw new ConnectorException(1, "Cannot write to null outputStream");
		try {
			os.write(b, offset, length);
		} catch (IOException e) {
			throw new ConnectorException(0, e);
		}
	}
}
