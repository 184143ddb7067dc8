package unnamed;

import java.util.Vector;

/**
 * A popup notification that slides in from the right and out to the left.
 */
public final class SlidePopup {

	// the dialog speed
	private int speed = 1000;

	/**
	 * State 0 is hidden, 1 sliding in, 2 resting centred, 3 sliding out.
	 */
	private int state = 0;

	private Sprite panel;

	private Sprite innerPanel;

	private TextLabel title;

	private TextLabel subtitle;

	public SlidePopup(Renderer renderer) {
		// The inner panel is inset 1 px on each side, so the outer panel shows as a border.
		this.panel = renderer.createRect(0, 0, 200, 40, 0xCC000000, true, 15);

		// inner panel
		this.innerPanel = renderer.createRect(1, 1, this.panel.getWidth() - 2, this.panel.getHeight() - 2, 0xFFCCCCCC,
				false, 16);

		// add the inner panel to the panel
		this.panel.addChild(this.innerPanel);

		// default position
		this.panel.setPosition(0, 40);

		// the title
		this.title = new TextLabel("").setAlignment(1);
		this.title.setX(this.panel.getWidth() >> 1);

		// just in case sub-title is needed
		this.subtitle = new TextLabel("").setAlignment(1);
		// The subtitle is a child of the title, so it moves with it.
		this.title.addChild(this.subtitle);

		// add the title to the panel
		this.panel.addChild(title);

		// hide the popup
		this.panel.setVisible(false);
	}

	/**
	 * Set the popup box text. If the text does not fit the panel, it is wrapped
	 * and the second line is shown as a sub-text under the title.
	 * 
	 * @param text
	 *          The text to display in the popup.
	 */
	public final void setText(String text) {
		// adjust the text accordingly; a second line of an earlier text is dropped
		this.title.setText(text);
		this.subtitle.setText("");
		// Wrapping only happens when the text is wider than the panel minus 5 px. Only the first
		// two wrapped lines are shown.
		if (this.title.getWidth() > this.panel.getWidth() - 5) {
			Vector lines = GameEngine.instance.wrapText(text, this.panel.getWidth() - 5, 0, ' ');
			if (lines.size() > 1) {
				// the text wraps, the second line goes into the subtitle.
				this.panel.removeChild(this.title);
				this.title.removeChild(this.subtitle);
				this.title.setText(((String) lines.elementAt(0)));
				this.subtitle.setText(((String) lines.elementAt(1)));
				// This centres two lines vertically: panel 40 high and line height 12 give 40 - 8
				// - 12 = 20.
				this.title.setPosition(this.panel.getWidth() >> 1, this.panel.getHeight()
						- ((this.panel.getHeight() - (Font2.getLineHeight() << 1)) / 2) - Font2.getLineHeight());
				// the subtitle sits right under the title.
				this.subtitle.setPosition(0, this.title.getHeight());
				this.title.addChild(this.subtitle);
				this.panel.addChild(this.title);
			} else {
				// no adjustment for subtitle required.
				this.panel.removeChild(title);
				this.title.setPosition(this.panel.getWidth() >> 1, this.panel.getHeight()
						- ((this.panel.getHeight() - this.title.getHeight()) >> 1));
				this.panel.addChild(this.title);
			}
		} else {
			// A text that fits is one line, centred vertically the same way.
			this.panel.removeChild(title);
			this.title.setPosition(this.panel.getWidth() >> 1, this.panel.getHeight()
					- ((this.panel.getHeight() - this.title.getHeight()) >> 1));
			this.panel.addChild(this.title);
		}
	}

	/**
	 * Show the notification in a dialog, and begin animation.
	 * 
	 * @param renderer
	 *          The animation renderer.
	 */
	public final void show(Renderer renderer) {
		// Calls made while sliding in or resting do nothing. Otherwise the panel restarts at the
		// right edge.
		if (this.state == 0 || this.state == 3) {
			this.panel.setX(renderer.getWidth());
			this.panel.setVisible(true);
			renderer.addLabel(this.title);
			renderer.addLabel(this.subtitle);
			this.state = 1;
		}
	}

	/** Start the animation to hide the dialog. */
	public final void hide() {
		// Hide is ignored while already hidden.
		if (this.state > 0) {
			this.state = 3;
		}
	}

	public final void update(Renderer renderer, long elapsedTime) {
		// the distance moved in this time increment.
		int distance = (int) (elapsedTime * this.speed) / 1000;

		if (this.state == 1) {
			// notification to appear.
			this.panel.setX(this.panel.getX() - distance);
			// This stops at the horizontal centre; the shift applies to (width - panel width).
			if (this.panel.getX() <= renderer.getWidth() - this.panel.getWidth() >> 1) {
				this.panel.setX(renderer.getWidth() - this.panel.getWidth() >> 1);
				// on screen, awaiting further instruction.
				this.state = 2;
			}
		} else if (this.state == 3) {
			// notification to disappear.
			this.panel.setX(this.panel.getX() - distance);
			// Once fully past the left edge, the panel is hidden and its text is cleared for the
			// next show.
			if (this.panel.getX() <= -this.panel.getWidth()) {
				this.state = 0;
				this.panel.setVisible(false);
				renderer.removeLabel(this.title);
				renderer.removeLabel(this.subtitle);

				// reset the text
				this.title.setText("");
				this.subtitle.setText("");
			}
		}
	}
}
