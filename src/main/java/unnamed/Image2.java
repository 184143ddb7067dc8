package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * An image, named by its class path resource (such as "graphics/menu/trophy.png") and loaded on
 * demand, or made from an lcdui Image.
 */
public final class Image2 {
	private String name;
	private Image image;
	/**
	 * A white tint leaves copy()'s pixels unchanged.
	 */
	private int tintRed = 255;
	private int tintGreen = 255;
	private int tintBlue = 255;

	public Image2(String name) {
		this.name = name;
	}

	public Image2(Image image) {
		this.image = image;
	}

	/** Loads the named resource unless loaded; a missing resource throws. */
	public final void load() {
		if (image != null) {
			return;
		}
		try {
			// Names are kept without the leading '/', which the class path lookup needs.
			image = Image.createImage("/" + name);
		} catch (IOException e) {
			// Unchecked, so getWidth, getHeight and getImage need no throws clause.
			throw new RuntimeException("Cannot load image " + name + ": " + e.getMessage());
		}
	}

	public final boolean isLoaded() {
		return image != null;
	}

	public final String getName() {
		return name;
	}

	/** The lcdui image, loaded first if needed. */
	public final Image getImage() {
		load();
		return image;
	}

	public final int getWidth() {
		return getImage().getWidth();
	}

	public final int getHeight() {
		return getImage().getHeight();
	}

	/** Loads now and returns this image. */
	public final Image2 getFrame() {
		load();
		return this;
	}

	/**
	 * Sets the colour (0..255 each) that copy() multiplies every pixel by; returns this image.
	 */
	public final Image2 tint(int red, int green, int blue) {
		tintRed = red;
		tintGreen = green;
		tintBlue = blue;
		return this;
	}

	/** A new image of the same name, holding this one's pixels multiplied by the tint. */
	public final Image2 copy() {
		Image source = getImage();
		int w = source.getWidth();
		int h = source.getHeight();
		int[] argb = new int[w * h];
		source.getRGB(argb, 0, w, 0, 0, w, h);
		for (int i = 0; i < argb.length; i++) {
			int p = argb[i];
			// Alpha is kept and each channel is scaled: red 200 with tint 128 gives 200 * 128 /
			// 255 = 100.
			argb[i] = (p & 0xFF000000) | ((p >> 16 & 0xFF) * tintRed / 255) << 16
					| ((p >> 8 & 0xFF) * tintGreen / 255) << 8 | (p & 0xFF) * tintBlue / 255;
		}
		// true keeps each pixel's alpha.
		Image2 copy = new Image2(Image.createRGBImage(argb, w, h, true));
		// Copies the name so getName still gives the resource; the copy's load() returns at once
		// because its image is already set.
		copy.name = name;
		return copy;
	}
}
