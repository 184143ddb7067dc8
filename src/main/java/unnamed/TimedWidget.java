package unnamed;

/**
 * Base of the panels that slide in and out (CarTuningPanel, UpgradeScreen, ColorHueSlider). After
 * onShow, update moves the current position from (hiddenX, hiddenY) to (shownX, shownY) over
 * duration ms; after onHide it moves back the same way. A slide reversed halfway turns back from
 * where it is. Subclasses place their sprites at x, y after calling update.
 */
public abstract class TimedWidget implements StateListener {
	protected GameState gameState;
	/** The current position. */
	protected int x;
	protected int y;
	protected int hiddenX;
	protected int hiddenY;
	protected int shownX;
	protected int shownY;
	/** Length of a whole slide in ms. */
	protected float duration = 500.0F;
	/** How far the slide has gone: 0 hidden, duration shown. */
	private float elapsed;
	private boolean showing;

	public TimedWidget(GameState gs, int hiddenX, int hiddenY, int shownX, int shownY) {
		gameState = gs;
		this.hiddenX = hiddenX;
		this.hiddenY = hiddenY;
		this.shownX = shownX;
		this.shownY = shownY;
		x = hiddenX;
		y = hiddenY;
	}

	public void update(Renderer renderer, long dt) {
		// elapsed stays within 0..duration, so a slide reversed midway turns back from where it
		// is.
		elapsed = showing ? Math.min(duration, elapsed + dt) : Math.max(0.0F, elapsed - dt);
		// With a duration of 0 the widget jumps straight to the end position.
		float part = duration > 0.0F ? elapsed / duration : (showing ? 1.0F : 0.0F);
		x = hiddenX + (int)((shownX - hiddenX) * part);
		// Example: hiddenX 240, shownX 40 and half the time gone give x 140.
		y = hiddenY + (int)((shownY - hiddenY) * part);
	}

	public void onShow() {
		showing = true;
	}

	public void onHide() {
		showing = false;
	}

	/** Starts over: back at the hidden position at once, then sliding in. */
	public void reset() {
		// The slide starts again from fully hidden, even if the widget was already shown.
		showing = true;
		elapsed = 0.0F;
		x = hiddenX;
		y = hiddenY;
	}

	/** Nothing to do here; ColorHueSlider shows its focus frame. */
	public void setEnabled(boolean enabled) {
	}

	public int getY() {
		return y;
	}
}
