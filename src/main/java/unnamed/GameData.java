package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The game's data: the count of career races won (the profile's general stat) and the reader of
 * the plain text data resources under /data.
 */
public final class GameData {
	/** Counts the career races of the player's progress; GameState sets it. */
	public static GameData counter;

	private final CareerProgress progress;

	GameData(CareerProgress progress) {
		this.progress = progress;
	}

	/** The career races won: the won entries of every level. */
	public int getCount() {
		int count = 0;
		// Each row's own length is used, so the levels may have different option counts.
		for (int i = 0; i < progress.optionUnlocked.length; i++) {
			for (int j = 0; j < progress.optionUnlocked[i].length; j++) {
				if (progress.optionUnlocked[i][j]) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * The next line of a data resource (ASCII), or null at its end. Empty lines and lines starting
	 * with '#' (comments) are skipped.
	 */
	static String readLine(DataInputStream in) throws IOException {
		StringBuffer line = new StringBuffer();
		int c;
		while ((c = in.read()) != -1) {
			if (c == '\n') {
				// An empty or '#' line is dropped here and reading goes on.
				if (line.length() > 0 && line.charAt(0) != '#') {
					return line.toString();
				}
				line.setLength(0);
			} else if (c != '\r') {
				// Each byte becomes one char, so only ASCII reads right.
				line.append((char) c);
			}
		}
		// Catches a last line that has no final '\n'.
		return line.length() > 0 && line.charAt(0) != '#' ? line.toString() : null;
	}

	/** Opens a data resource, such as "/data/cars.txt". */
	static DataInputStream open(String resource) throws IOException {
		InputStream in = GameData.class.getResourceAsStream(resource);
		if (in == null) {
			throw new IOException("Missing resource " + resource);
		}
		return new DataInputStream(in);
	}
}
