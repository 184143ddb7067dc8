/*
 * Tests drawing with the Midp device set up once before all tests: sprite trees that move and hide
 * together, one frame of a sprite sheet, hit tests with a margin, label sizes and clipping, and
 * translucent fills. Drawn results are checked by reading pixels back from an offscreen image.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class DrawingTest {
	@BeforeClass
	public static void device() {
		Midp.init();
	}

	/** A w x h screen filled with rgb, and a wrapper drawing on it. */
	private static Image screen(int w, int h, int rgb) {
		Image image = Image.createImage(w, h);
		Graphics g = image.getGraphics();
		g.setColor(rgb);
		g.fillRect(0, 0, w, h);
		return image;
	}

	private static int pixel(Image image, int x, int y) {
		int[] p = new int[1];
		image.getRGB(p, 0, 1, x, y, 1, 1);
		// Masking drops the alpha byte, so results compare with plain 0xRRGGBB values.
		return p[0] & 0xFFFFFF;
	}

	@Test
	public void childMovesAndHidesWithItsParent() {
		Sprite parent = new Sprite(10, 10, 50, 50, true);
		Sprite child = new Sprite(5, 5, 10, 10, true);
		TextLabel label = new TextLabel("x", 2, 20);
		parent.addChild(child);
		child.addChild(label);
		// The child's 5 is an offset from the parent's 10; moving the parent to 20,30 puts the
		// child at 25,35 and the label, offset 2,20 from it, at 27,55.
		assertEquals(15, child.getX());
		parent.setPosition(20, 30);
		assertEquals(25, child.getX());
		assertEquals(35, child.getY());
		assertEquals(27, label.getX());
		assertEquals(55, label.getY());
		parent.setVisible(false);
		assertFalse(child.isVisible());
		assertFalse(label.isVisible());
		parent.removeChild(child);
		// Once removed, the child no longer follows the parent and stays at 25.
		parent.setX(0);
		assertEquals(25, child.getX());
	}

	@Test
	public void frameOfTheGridDrawsItsRegion() {
		// 2 x 2 frames of 2 x 2 pixels: frame i has colour 0x10 * (i + 1)
		int[] argb = new int[16];
		for (int i = 0; i < 16; i++) {
			// Pixel i lies in row i / 4, column i % 4, so i = 8 (row 2, column 0) is in frame 2
			// and gets 0x30.
			int frame = (i % 4) / 2 + (i / 8) * 2;
			argb[i] = 0xFF000000 | 0x10 * (frame + 1);
		}
		Sprite sprite = new Sprite(new Image2(Image.createRGBImage(argb, 4, 4, true)));
		sprite.setFrameGrid(2, 2);
		sprite.setFrame(2);
		sprite.setPosition(3, 3);
		assertEquals(2, sprite.getWidth());
		Image target = screen(8, 8, 0xFFFFFF);
		sprite.draw(new GraphicsWrapper(target.getGraphics(), 8, 8));
		// Frame 2 is the sheet's bottom-left 2 x 2 block, drawn at 3..4; pixel 5,5 stays white.
		assertEquals(0x30, pixel(target, 3, 3));
		assertEquals(0x30, pixel(target, 4, 4));
		assertEquals(0xFFFFFF, pixel(target, 5, 5));
	}

	@Test
	public void containsHonoursTheMargin() {
		Sprite rect = new Sprite(10, 10, 20, 10, true);
		assertFalse(rect.contains(35, 15, 0));
		// The rectangle ends at x 30, so 35 is 5 px out: inside with a margin of 5, and 36 is not.
		assertTrue(rect.contains(35, 15, 5));
		assertFalse(rect.contains(36, 15, 5));
		Sprite triangle = new Sprite(0, 0, 20, 0, 0, 20, true);
		assertTrue(triangle.contains(5, 5, 0));
		// inside the bounding box, 2.83 px past the long edge
		assertFalse(triangle.contains(12, 12, 2));
		// A margin of 3 covers the 2.83 px distance, while 2 does not.
		assertTrue(triangle.contains(12, 12, 3));
	}

	@Test
	public void labelSizeFollowsTextAndClipMovesWithIt() {
		TextLabel label = new TextLabel("ab", 10, 20);
		assertEquals(Font2.stringWidth("ab"), label.getWidth());
		label.setText("abcdefgh");
		assertEquals(Font2.stringWidth("abcdefgh"), label.getWidth());
		assertEquals(Font2.getLineHeight(), label.getHeight());
		label.setBounds(10, 0, 6, 20);
		label.setPosition(60, 20);
		Image target = screen(100, 30, 0);
		label.draw(new GraphicsWrapper(target.getGraphics(), 100, 30));
		boolean inside = false;
		for (int x = 0; x < 100; x++) {
			for (int y = 0; y < 30; y++) {
				boolean lit = pixel(target, x, y) != 0;
				// The clip is 6 px wide and moves with the label, so lit pixels must lie between x
				// 60 and 65.
				assertFalse("drawn outside the clip at " + x, lit && (x < 60 || x >= 66));
				inside |= lit;
			}
		}
		assertTrue(inside);
	}

	@Test
	public void translucentFillBlendsWithWhatIsUnder() {
		Image target = screen(20, 20, 0xFFFFFF);
		Sprite shade = new Sprite(5, 5, 10, 10, true);
		shade.setColor(0x80000000);
		shade.draw(new GraphicsWrapper(target.getGraphics(), 20, 20));
		int blue = pixel(target, 8, 8) & 0xFF;
		// Half-alpha black over white gives a blue channel near 0x80; the range allows for
		// rounding.
		assertTrue("blended " + blue, blue > 0x60 && blue < 0xA0);
		assertEquals(0xFFFFFF, pixel(target, 4, 8));
		assertEquals(0xFFFFFF, pixel(target, 15, 8));
	}
}
