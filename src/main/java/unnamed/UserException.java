package unnamed;

/**
 * An online call to the game server failed or its answer could not be read.
 */
public class UserException extends Exception {
	/**
	 * Carries no message or cause, so callers only learn that the call failed.
	 */
	public UserException () {
	}
}
