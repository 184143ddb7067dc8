package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * GraphicsWrapper's translucent fill: an ARGB image of one colour, as large as the wrapper's
 * screen, drawn over a rect (tiled if the rect is larger).
 */
final class CachedFill {
	/** When the fill was last drawn, in ms. */
	long lastUsed;
	private final GraphicsWrapper target;
	private final Image image;

	CachedFill(GraphicsWrapper target, int argb) {
		this.target = target;
		// The image is as large as the screen, so any rect within the screen needs a single draw.
		int[] pixels = new int[target.getWidth() * target.getHeight()];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = argb;
		}
		image = Image.createRGBImage(pixels, target.getWidth(), target.getHeight(), true);
	}

	final void draw(int x, int y, int width, int height) {
		lastUsed = System.currentTimeMillis();
		Graphics g = GraphicsWrapper.graphicsOf(target);
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		// clipRect intersects with the current clip and cuts the last tiles to the rect. The old
		// clip is put back below.
		g.clipRect(x, y, width, height);
		// A rect wider or taller than the screen repeats the image; a width or height of 0 draws
		// nothing.
		for (int ty = y; ty < y + height; ty += image.getHeight()) {
			for (int tx = x; tx < x + width; tx += image.getWidth()) {
				g.drawImage(image, tx, ty, Graphics.TOP | Graphics.LEFT);
			}
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
