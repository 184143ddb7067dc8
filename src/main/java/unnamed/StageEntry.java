package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One career race: the opponent's car, the cash reward and the distance. The career data
 * (/data/career.txt) holds 10 levels x 5 of them in order, one line each: "car;reward;distance".
 */
public final class StageEntry {
	/** The entry's identity. */
	public static final class Header {
		/** The opponent car's model id. */
		public int carId;
	}

	public final Header header = new Header();
	/** Cash paid for a win. */
	public int reward;
	/** 400 or 800 (m). */
	public int distance;

	/** Reads the next entry's line; the stream must hold one. */
	public void load(DataInputStream in) throws IOException {
		// Each call takes one line, so entries must be loaded in file order.
		String line = GameData.readLine(in);
		if (line == null) {
			throw new IOException("Career data ends early");
		}
		String[] fields = Text.split(line, ";");
		// Fields are trimmed. A missing field or a non-number throws an unchecked exception, not
		// IOException.
		header.carId = Integer.parseInt(fields[0].trim());
		reward = Integer.parseInt(fields[1].trim());
		distance = Integer.parseInt(fields[2].trim());
	}
}
