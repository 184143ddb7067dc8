package unnamed;

/**
 * A paint for GraphicsWrapper's rects and triangles (colour as 0xRRGGBB, alpha 0..255, style 1
 * fills and any other style outlines), plus the metrics of GraphicsWrapper's font.
 */
public final class Font2 {
	int color;
	/**
	 * Starts opaque.
	 */
	int alpha = 255;
	/**
	 * 0 by default, so a new paint outlines; set 1 to fill.
	 */
	int style;

	public final void setColor(int color) {
		this.color = color;
	}

	public final void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public final void setStyle(int style) {
		this.style = style;
	}

	/** Height of one line of text in GraphicsWrapper's font. */
	public static int getLineHeight() {
		return GraphicsWrapper.font.getHeight();
	}

	public static int stringWidth(String text) {
		return GraphicsWrapper.font.stringWidth(text);
	}
}
