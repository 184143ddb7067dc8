/*
 * Wraps a MIDP Graphics context for float-coordinate drawing, truncating every coordinate to int
 * before the call. saveClip and restoreClip bracket a drawing pass. They save and restore the clip
 * rectangle and colour, and restoreClip also resets the image transform that setOrientation
 * chooses for drawImageRegion. drawRect and drawTriangle take a Font2 paint whose style 1 fills
 * and any other value outlines. drawRect sends translucent fills through a small cache of
 * CachedFill helpers keyed by ARGB colour.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GraphicsWrapper {
	private Graphics graphics = null;
	/**
	 * Fixed at construction and independent of the clip. drawText callers use it to centre text.
	 */
	private int width;
	private int height;
	private int clipX;
	private int clipY;
	private int clipWidth;
	private int clipHeight;
	/**
	 * Captured alongside the clip because drawRect, drawTriangle and drawText all change the
	 * colour.
	 */
	private int savedColor;
	/**
	 * Only setOrientation changes it and only restoreClip resets it, so a rotation persists across
	 * drawImageRegion calls until the next restore.
	 */
	private int transform = Sprite.TRANS_NONE;

	public GraphicsWrapper (Graphics graphics, int width, int height) {
		this.graphics = graphics;
		this.width = width;
		this.height = height;
	}

	public final void setGraphics (Graphics graphics) {
		this.graphics = graphics;
	}

	public final Graphics getGraphics () {
		return graphics;
	}
	
	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final void saveClip () {
		clipX = graphics.getClipX();
		clipY = graphics.getClipY();
		clipWidth = graphics.getClipWidth();
		clipHeight = graphics.getClipHeight();
		savedColor = graphics.getColor();
	}

	public final void restoreClip () {
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
		graphics.setColor(savedColor);
		transform = Sprite.TRANS_NONE;
	}

	public final void setClip (int clipX, int clipY, int clipWidth, int clipHeight) {
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	public final void clipRect (float clipX, float clipY, float clipWidth, float clipHeight) {
		graphics.clipRect((int) clipX, (int) clipY, (int) clipWidth, (int) clipHeight);
	}

	/**
	 * Takes degrees. Only 45..315 maps to a rotation, so an angle such as 10 or 350 keeps the
	 * previous transform. Shared boundaries take the first matching branch: 135 gives ROT90 and
	 * 225 gives ROT180.
	 */
	public final void setOrientation (float angle) {
		if (angle >= 45.0f && angle <= 135.0f) {
			transform = Sprite.TRANS_ROT90;
		} else if (angle >= 135.0f && angle <= 225.0f) {
			transform = Sprite.TRANS_ROT180;
		} else if (angle >= 225.0f && angle <= 315.0f) {
			transform = Sprite.TRANS_ROT270;
		}
	}

	public final void drawImageRegion (Image image, float regionX, float regionY, float regionWidth, float regionHeight, float x, float y) {
		// Anchored at the top-left, with every float truncated, so an x of 10.9 draws at 10.
		graphics.drawRegion(image, (int) regionX, (int) regionY, (int) regionWidth, (int) regionHeight, transform, (int) x, (int) y, Graphics.TOP | Graphics.LEFT);
	}

	// Translucent fill helpers, keyed by ARGB colour
	private static Hashtable alphaCache = new Hashtable();

	public final void drawRect (float x, float y, float width, float height, Font2 paint) {
		// A null paint or zero alpha draws nothing, and the colour is left unchanged.
		if (paint == null || paint.alpha == 0)
			return;
		graphics.setColor(paint.color);
		if (paint.style == 1) {
			if (paint.alpha != 255) {
				// Puts alpha in the top byte. For example, alpha 119 with colour 0x000000 gives
				// key 0x77000000.
				int color = (paint.alpha << 24) + paint.color;
				CachedFill entry = (CachedFill) alphaCache.get(new Integer(color));
				if (entry == null) {
					// The cache is static and shared by every wrapper. Once it holds three
					// colours, one key is removed before the new helper is added, so it never
					// exceeds three entries.
					if (alphaCache.size() >= 3) {
						Enumeration keys = alphaCache.keys();
						Integer evictKey = null;
						while (keys.hasMoreElements()) {
							Integer key = (Integer) keys.nextElement();
							CachedFill candidate = (CachedFill) alphaCache.get(key);
							if (evictKey != null && candidate.lastUsed >= Long.MAX_VALUE)
								continue;
							evictKey = key;
						}
						alphaCache.remove(evictKey);
					}
					entry = new CachedFill(this, color);
					alphaCache.put(new Integer(color), entry);
				}
				// Translucent fills are drawn by the helper and return early, skipping the opaque
				// fillRect.
				entry.draw((int) x, (int) y, (int) width, (int) height);
				return;
			}
			graphics.fillRect((int) x, (int) y, (int) width, (int) height);
		} else {
			graphics.drawRect((int) x, (int) y, (int) width, (int) height);
		}
	}

	/**
	 * vertices holds three points as x0,y0,x1,y1,x2,y2. paint must be non-null, and alpha is
	 * ignored here.
	 */
	public final void drawTriangle (float[] vertices, Font2 paint) {
		graphics.setColor(paint.color);
		if (paint.style == 1) {
			graphics.fillTriangle((int) vertices[0], (int) vertices[1], (int) vertices[2], (int) vertices[3], (int) vertices[4], (int) vertices[5]);
		} else {
			graphics.drawLine((int) vertices[0], (int) vertices[1], (int) vertices[2], (int) vertices[3]);
			graphics.drawLine((int) vertices[2], (int) vertices[3], (int) vertices[4], (int) vertices[5]);
			graphics.drawLine((int) vertices[0], (int) vertices[1], (int) vertices[4], (int) vertices[5]);
		}
	}

	/**
	 * Small plain system font shared by every wrapper for drawText.
	 */
	static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public final void drawText (String text, float x, float y, int color, int anchor) {
		graphics.setColor(color);
		graphics.setFont(font);
		graphics.drawString(text, (int) x, (int) y, anchor);
	}

	/**
	 * Lets same-package code reach the raw Graphics of a given wrapper.
	 */
	static Graphics graphicsOf(GraphicsWrapper wrapper) {
		return wrapper.graphics;
	}

}
