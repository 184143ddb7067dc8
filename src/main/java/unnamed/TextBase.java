package unnamed;

/**
 * A text holder, the parent of TextLabel2.
 */
public class TextBase {
	/**
	 * Null when made with the empty constructor.
	 */
	protected String text;

	public TextBase() {
	}

	public TextBase(String text) {
		this.text = text;
	}
}
