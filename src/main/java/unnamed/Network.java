package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * HTTP calls to the game server. Its address is the system property "game.server" (for example
 * http://127.0.0.1:8080) and defaults to this machine; a call goes to address + path + "?" + query.
 */
public final class Network {
	private Network () {
	}

	/**
	 * POSTs the body when one is given, else GETs. Returns the reply's bytes, or no bytes when the
	 * server cannot be reached or does not answer 200.
	 */
	public static byte[] send (byte[] body, String path, StringBuffer query) {
		// CLDC has only the one-argument getProperty.
		String server = System.getProperty("game.server");
		String url = (server == null ? "http://localhost:8080" : server) + path + "?" + query;
		HttpConnection connection = null;
		try {
			connection = (HttpConnection) Connector.open(url);
			if (body != null) {
				connection.setRequestMethod(HttpConnection.POST);
				connection.setRequestProperty("Content-Type", "application/octet-stream");
				OutputStream out = connection.openOutputStream();
				out.write(body);
				out.close();
			}
			// On any other status the reply body is never opened, so the caller cannot tell an
			// error page from no answer at all.
			if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
				return new byte[0];
			}
			InputStream in = connection.openInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read;
			// read returns -1 at the end of the stream. With a 1024-byte buffer it never returns
			// 0, so the loop stops only there.
			while ((read = in.read(buffer)) > 0) {
				reply.write(buffer, 0, read);
			}
			in.close();
			return reply.toByteArray();
		} catch (IOException e) {
			System.err.println("No answer from " + url + ": " + e);
			return new byte[0];
		} finally {
			// Runs on every return path, including the early returns for a non-200 status and for
			// an IOException.
			if (connection != null) {
				try {
					connection.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
