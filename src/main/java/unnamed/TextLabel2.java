package unnamed;

/**
 * Display static or dynamic text.
 */
public final class TextLabel2 extends TextBase {

	/**
	 * Create a label with no text.
	 */
	public TextLabel2() {
	}

	/**
	 * Create a label with the given text.
	 */
	public TextLabel2(String text) {
		// All text handling comes from TextBase.
		super(text);
	}
}
