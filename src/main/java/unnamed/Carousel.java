package unnamed;

/**
 * The top bar of the hub screens: the cashbox (cashbox_bg.png at the top left) with the player's
 * cash and RP, and two buttons at the right, Settings and Buy RP, which open their screens and
 * come back to the owner screen class. The owner gives it keyboard focus with setEnabled; while
 * focused, 2/5 move between the buttons and 8/-6 press the focused one.
 */
public final class Carousel implements Touchable {
	private final Renderer renderer;
	private final GameState gameState;
	private final Class owner;
	private int height;
	private int cash;
	private int rp;
	private int shownCash;
	private int shownRp;
	private TextLabel cashLabel;
	private TextLabel rpLabel;
	/** [0] Settings, [1] Buy RP. */
	private MenuItem[] buttons;
	private int focus;
	private boolean active;

	public Carousel(Renderer renderer, GameState gameState, Class owner) {
		this.renderer = renderer;
		this.gameState = gameState;
		this.owner = owner;
	}

	/** Builds the bar at the top of the screen. */
	public final void reset() {
		// The box image sets the bar's height; the labels and buttons are placed from it.
		Sprite box = renderer.createSprite(renderer.loadImage("graphics/menu/cashbox_bg.png").getFrame(), 0, 0, 3);
		height = box.getHeight();
		int line = Font2.getLineHeight();
		// Two lines centred in the box; a label's y is the bottom of its text.
		int top = (height - (line << 1)) >> 1;
		cashLabel = new TextLabel("", 10, top + line).setColor(-1);
		rpLabel = new TextLabel("", 10, top + (line << 1)).setColor(-1123669);
		renderer.addLabel(cashLabel);
		renderer.addLabel(rpLabel);
		showBalance();
		buttons = new MenuItem[2];
		buttons[0] = new MenuItem(Text.get("TXT_SETTINGS"), renderer, gameState, this);
		buttons[1] = new MenuItem(Text.get("TXT_PURCHASE_RP"), renderer, gameState, this);
		int x = renderer.getWidth();
		// Laid out from the right edge with 5-pixel gaps, so Buy RP is rightmost and Settings is
		// left of it.
		for (int i = buttons.length - 1; i >= 0; i--) {
			x -= buttons[i].getWidth() + 5;
			buttons[i].setPosition(x, (height - buttons[i].getHeight()) >> 1);
		}
	}

	/** The bar's height, which is also its bottom edge. */
	public final int getHeight() {
		return height;
	}

	/** The amounts to show; update shows them. */
	public final void setBalance(int cash, int rp) {
		this.cash = cash;
		this.rp = rp;
	}

	public final void update(Renderer renderer, long dt) {
		// The labels are rewritten only when an amount changed.
		if (cash != shownCash || rp != shownRp) {
			showBalance();
		}
	}

	private void showBalance() {
		shownCash = cash;
		shownRp = rp;
		cashLabel.setText("$" + cash);
		rpLabel.setText(rp + " " + Text.get("TXT_RP"));
	}

	/** True when one of the buttons took the press. */
	public final boolean onTouchDown(Renderer renderer, float x, float y) {
		boolean pressed = false;
		for (int i = 0; i < buttons.length; i++) {
			// The first button that takes the press wins, and later ones are deselected.
			if (!pressed) {
				pressed = buttons[i].onPress(x, y);
			} else {
				buttons[i].deselect();
			}
		}
		return pressed;
	}

	public final void onTouchUp(Renderer renderer, float x, float y) {
		for (int i = 0; i < buttons.length; i++) {
			// Stops at the first button that handles the release.
			if (buttons[i].onRelease(renderer, x, y)) {
				return;
			}
		}
	}

	/** A key pressed while the bar has focus. */
	public final void onNavigate(Renderer renderer, int key) {
		if (key == 2 || key == 5) {
			// Needs reset to have built the buttons.
			buttons[focus].deselect();
			// Adding length - 1 steps back without going negative: with 2 buttons, focus 0 and key
			// 2 give 1.
			focus = (focus + (key == 5 ? 1 : buttons.length - 1)) % buttons.length;
			buttons[focus].select();
		} else if (key == 8 || key == -6) {
			buttons[focus].click(renderer);
			// The button is highlighted again after its click, since it still has the focus.
			buttons[focus].select();
		}
	}

	/** Gives or takes the keyboard focus, highlighting the focused button. */
	public final void setEnabled(boolean active) {
		this.active = active;
		if (active) {
			buttons[focus].select();
		} else {
			buttons[focus].deselect();
		}
	}

	public final boolean isActive() {
		return active;
	}

	public final void onClick(Renderer renderer, Object source) {
		if (source == buttons[0]) {
			gameState.setScreen(new SettingsScreen(owner), false);
		} else if (source == buttons[1]) {
			gameState.setScreen(new PurchaseScreen(owner), false);
		}
	}
}
