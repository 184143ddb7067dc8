package unnamed;

/**
 * Test support: starts MicroEmulator headless once (in-memory RMS) on the 480x320 resizable device
 * that the game starts on, with its fonts, so that lcdui images, fonts and record stores work
 * outside a running MIDlet.
 */
final class Midp {
	private static boolean started;

	static synchronized void init() {
		// The emulator is started only once per JVM. The method is synchronized so two threads
		// cannot both start it.
		if (!started) {
			org.microemu.app.Headless.main(new String[] {"--resizableDevice", "480", "320"});
			started = true;
		}
	}
}
