package unnamed;

import java.util.Vector;

/**
 * What the screens draw with: sprites in layer buckets 0..16, labels, clipped drawables, the open
 * dialog and short messages. GameEngine implements it.
 */
public interface Renderer {
	int getWidth();

	int getHeight();

	/** A named image, loaded on demand (or while a screen loads). */
	Image2 loadImage(String path);

	/**
	 * layer is the draw bucket, 0..16; a sprite is drawn together with the rest of its bucket.
	 */
	Sprite createSprite(Image2 image, int x, int y, int layer);

	Sprite createRect(int x, int y, int w, int h, int color, boolean fill, int layer);

	Sprite createTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int color, boolean fill, int layer);

	void addLabel(TextLabel label);

	void removeLabel(TextLabel label);

	/** A drawable drawn after everything else, inside the clip of setClip. */
	void add(Drawable drawable);

	boolean remove(Sprite sprite);

	boolean removeTexture(Image2 image);

	/** The colour the screen is cleared with every frame. */
	void clear(int color);

	void showDialog(Dialog dialog);

	void closeDialog();

	Dialog getDialog();

	/**
	 * Bounds what the drawables given to add are drawn into, until resetClip.
	 */
	void setClip(int x, int y, int w, int h);

	void resetClip();

	Vector wrapText(String s, int maxWidth, int reserved, char separator);

	void showMessage(String message, int time);
}
