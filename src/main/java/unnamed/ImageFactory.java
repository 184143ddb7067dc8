package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Brand badges, one plain colour per image id (no badge art exists), drawn by the engine.
 */
public final class ImageFactory {
	/**
	 * One colour per image id; each badge is a single colour across all of its pixels.
	 */
	private static final int[] COLORS = {0xffc62828, 0xff1565c0, 0xff2e7d32, 0xfff9a825, 0xff6a1b9a};
	private final int imageId;

	private ImageFactory(int imageId) {
		this.imageId = imageId;
	}

	public static ImageFactory create(int imageId) {
		return new ImageFactory(imageId);
	}

	/** A new 40x30 badge sprite at (0, 0) in the layer, added to GameEngine.instance. */
	public Sprite createSprite(int layer) {
		int[] argb = new int[40 * 30];
		for (int i = 0; i < argb.length; i++) {
			// Ids wrap round the five colours: id 7 gives 7 % 5 = 2, the third colour.
			argb[i] = COLORS[imageId % COLORS.length];
		}
		return GameEngine.instance.createSprite(new Image2(Image.createRGBImage(argb, 40, 30, true)), 0, 0, layer);
	}
}
