package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One of three kinds: an image (cut into a grid of frames), a rect or a triangle, each filled or
 * outlined. A triangle's position is the top-left corner of its bounding box. The layer (0..16)
 * picks GameEngine's draw bucket.
 */
public final class Sprite extends Drawable {
	private Image2 texture;
	/**
	 * One frame until setFrameGrid, so the whole image is frame 0.
	 */
	private int columns = 1;
	private int rows = 1;
	private int frame;
	private int anchor;
	private int width;
	private int height;
	/** Triangle corners relative to (x, y); null for the other kinds. */
	private float[] corners;
	private float[] points;
	private final Font2 paint = new Font2();
	private int layer;
	/**
	 * New sprites start pending, so the engine buckets them when it first sees them.
	 */
	private boolean bucketPending = true;

	public Sprite(Image2 texture) {
		this.texture = texture;
	}

	public Sprite(int x, int y, int width, int height, boolean fill) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		// Style 1 fills the shape and style 2 outlines it.
		paint.setStyle(fill ? 1 : 2);
	}

	public Sprite(int x1, int y1, int x2, int y2, int x3, int y3, boolean fill) {
		x = Math.min(x1, Math.min(x2, x3));
		y = Math.min(y1, Math.min(y2, y3));
		width = Math.max(x1, Math.max(x2, x3)) - x;
		height = Math.max(y1, Math.max(y2, y3)) - y;
		// Example: corners (10,20), (30,5), (0,15) give x 0, y 5, width 30, height 15, and corners
		// stored as (10,15), (30,0), (0,10).
		corners = new float[] {x1 - x, y1 - y, x2 - x, y2 - y, x3 - x, y3 - y};
		points = new float[6];
		paint.setStyle(fill ? 1 : 2);
	}

	/** An ARGB colour for a rect or triangle. */
	public final void setColor(int argb) {
		paint.setColor(argb & 0xFFFFFF);
		// The low 24 bits are the colour and the top 8 are alpha, so 0x80FF0000 is red at alpha
		// 128.
		paint.setAlpha(argb >>> 24);
	}

	public final void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** Graphics anchor bits (HCENTER, VCENTER, RIGHT, BOTTOM) saying what (x, y) is. */
	public final void setAnchor(int anchor) {
		this.anchor = anchor;
	}

	/** Cuts the image into columns x rows frames of equal size. */
	public final void setFrameGrid(int columns, int rows) {
		this.columns = columns;
		this.rows = rows;
	}

	/** Frames count row by row from the top left. */
	public final void setFrame(int frame) {
		this.frame = frame;
	}

	public final void setLayer(int layer) {
		this.layer = layer;
		// The engine must move the sprite to its new bucket.
		bucketPending = true;
	}

	public final int getBucket() {
		return layer;
	}

	/** True while the sprite waits to be put in its layer's bucket: it is new or its layer changed. */
	public final boolean isBucketPending() {
		return bucketPending;
	}

	/** Marks the sprite as put in its bucket. */
	public final void markBucketed() {
		bucketPending = false;
	}

	/** The image of an image sprite, else null. */
	public final Image2 getTexture() {
		return texture;
	}

	/** One frame's width for an image sprite. */
	public final int getWidth() {
		// Integer division: a 100 px image cut into 3 columns gives 33 px frames.
		return texture != null ? texture.getWidth() / columns : width;
	}

	public final int getHeight() {
		return texture != null ? texture.getHeight() / rows : height;
	}

	private int left() {
		if ((anchor & Graphics.HCENTER) != 0) {
			// HCENTER wins when RIGHT is set too.
			return x - (getWidth() >> 1);
		}
		return (anchor & Graphics.RIGHT) != 0 ? x - getWidth() : x;
	}

	private int top() {
		if ((anchor & Graphics.VCENTER) != 0) {
			return y - (getHeight() >> 1);
		}
		return (anchor & Graphics.BOTTOM) != 0 ? y - getHeight() : y;
	}

	/**
	 * Whether (px, py) lies on the sprite or within margin px of it.
	 */
	public final boolean contains(float px, float py, float margin) {
		if (corners == null) {
			int left = left();
			int top = top();
			return px >= left - margin && px <= left + getWidth() + margin && py >= top - margin && py <= top + getHeight() + margin;
		}
		float ax = x + corners[0], ay = y + corners[1];
		float bx = x + corners[2], by = y + corners[3];
		float cx = x + corners[4], cy = y + corners[5];
		float d1 = (bx - ax) * (py - ay) - (by - ay) * (px - ax);
		float d2 = (cx - bx) * (py - by) - (cy - by) * (px - bx);
		float d3 = (ax - cx) * (py - cy) - (ay - cy) * (px - cx);
		// Each d is an edge's cross product with the point. If none are negative or none are
		// positive, the point is inside or on an edge, whichever way the corners wind.
		if (!((d1 < 0 || d2 < 0 || d3 < 0) && (d1 > 0 || d2 > 0 || d3 > 0))) {
			return true;
		}
		// Squared distances are compared, so no square root is needed.
		float m = margin * margin;
		return distanceSq(px, py, ax, ay, bx, by) <= m || distanceSq(px, py, bx, by, cx, cy) <= m || distanceSq(px, py, cx, cy, ax, ay) <= m;
	}

	/** Squared distance from (px, py) to the segment (ax, ay)-(bx, by). */
	private static float distanceSq(float px, float py, float ax, float ay, float bx, float by) {
		float dx = bx - ax;
		float dy = by - ay;
		float length = dx * dx + dy * dy;
		// t is the projection clamped to the segment, and a zero-length segment measures to its
		// one point.
		float t = length == 0 ? 0 : Math.max(0, Math.min(1, ((px - ax) * dx + (py - ay) * dy) / length));
		float ex = ax + t * dx - px;
		float ey = ay + t * dy - py;
		return ex * ex + ey * ey;
	}

	public final void draw(GraphicsWrapper g) {
		if (!visible) {
			return;
		}
		if (texture != null) {
			Image image = texture.getImage();
			int w = getWidth();
			int h = getHeight();
			// Frame 5 in a 3-column grid is column 2, row 1.
			g.drawImageRegion(image, frame % columns * w, frame / columns * h, w, h, left(), top());
		} else if (corners == null) {
			g.drawRect(left(), top(), width, height, paint);
		} else {
			for (int i = 0; i < 6; i += 2) {
				// The corners follow x and y, so a moved triangle keeps its shape.
				points[i] = x + corners[i];
				points[i + 1] = y + corners[i + 1];
			}
			g.drawTriangle(points, paint);
		}
	}
}
