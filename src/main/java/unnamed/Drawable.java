package unnamed;

import java.util.Vector;

/**
 * Base of TextLabel and Sprite: a position, a visible flag and children. A child added with
 * addChild is placed relative to its parent, then moves and shows or hides with it. The parent
 * does not draw its children: the engine draws each one from its own list.
 */
public abstract class Drawable {
	protected int x;
	protected int y;
	protected boolean visible = true;
	/** Null until the first child is added. */
	private Vector children;

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final void setX(int x) {
		// Goes through moveBy so the children shift by the same offset.
		moveBy(x - this.x, 0);
	}

	public void setY(int y) {
		moveBy(0, y - this.y);
	}

	public void setPosition(int x, int y) {
		moveBy(x - this.x, y - this.y);
	}

	private void moveBy(int dx, int dy) {
		x += dx;
		y += dy;
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				Drawable child = (Drawable) children.elementAt(i);
				// Goes through setPosition, so grandchildren move too.
				child.setPosition(child.x + dx, child.y + dy);
			}
		}
	}

	public void setVisible(boolean visible) {
		// Children take the parent's flag even where one was set apart before.
		this.visible = visible;
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				((Drawable) children.elementAt(i)).setVisible(visible);
			}
		}
	}

	public final boolean isVisible() {
		return visible;
	}

	/**
	 * The child's current position is taken as relative to this one, so it is moved by this
	 * position.
	 */
	public final void addChild(Drawable child) {
		if (children == null) {
			children = new Vector();
		}
		// A child at (5, 3) added to a parent at (100, 40) lands at (105, 43).
		child.setPosition(child.x + x, child.y + y);
		children.addElement(child);
	}

	/** The child keeps its position. */
	public final void removeChild(Drawable child) {
		if (children != null) {
			children.removeElement(child);
		}
	}

	/** The children in the order added, or null if none was ever added. */
	public final Vector getChildren() {
		return children;
	}

	public abstract void draw(GraphicsWrapper g);

	public final void dispose() {
		// Only drops the list: the children keep their place and visibility, and getChildren
		// returns null.
		children = null;
	}
}
