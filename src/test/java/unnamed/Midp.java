package unnamed;

/**
 * Test support: starts MicroEmulator's headless device once (in-memory RMS), so that lcdui images,
 * fonts and record stores work outside a running MIDlet.
 */
final class Midp {
	private static boolean started;

	static synchronized void init() {
		if (!started) {
			org.microemu.app.Headless.main(new String[0]);
			started = true;
		}
	}
}
