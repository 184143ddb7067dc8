/*
 * Shows the items from Globals.carLot as a vertical column of buttons, each with an icon, an RP
 * amount and a name-and-price label. When there are no items, it shows an error dialog with a
 * single OK button instead. Clicking an item button, by touch or by key, purchases that item. Both
 * that path and OK leave through onBack to the screen class given at construction. menuReady holds
 * the button count and gates every input handler, so input is ignored while it is zero.
 */
package unnamed;

public final class PurchaseScreen implements Screen, Touchable {
	/**
	 * Static, so it is shared by all instances. enter resets it to 0 and sets it to the item count
	 * only when buttons are built.
	 */
	private static int menuReady = 0;
	private MenuItem buttons[];
	private PurchaseItem items[];
	private GameState game;
	private MenuItem okButton;
	/**
	 * Screen to return to. CarLotView is rebuilt with its current filter, and any other class is
	 * created through its no-argument constructor.
	 */
	private Class targetClass;
	private int selectedIndex = 0;

	public PurchaseScreen (Class targetClass) {
		this.targetClass = targetClass;
	}

	public final void enter (Renderer renderer, GameState game) {
		this.game = game;
		renderer.clear(0xFF000000);
		menuReady = 0;
		// An empty or null list takes the dialog path and returns with menuReady still 0.
		items = Globals.carLot.carSprites();
		if (items == null || items.length <= 0) {
			Dialog dialog = new Dialog(renderer, this.game, Text.get("TXT_PURCHASE_RP"), Text.get("TXT_SELL_ERR"), false);
			okButton = new MenuItem(Text.get("TXT_OK"), renderer, this.game, this);
			dialog.addButton(okButton);
			renderer.showDialog(dialog);
			return;
		}
		if (items != null) {
			menuReady = items.length;
			Image2 bgImage = renderer.loadImage("graphics/menu/pay_button.png").getFrame();
			Image2 rpImage = renderer.loadImage("graphics/menu/pay_icons.png").getFrame();
			int x = (renderer.getWidth() - bgImage.getWidth()) / 2;
			// Equal gaps above, between and below the buttons. With screen height 320, image
			// height 40 and three items, the gap is (320 - 120) / 4 = 50 and the first top is (320
			// - 120 - 100) / 2 = 50. stride then steps by button height plus gap.
			int y = (renderer.getHeight() - (bgImage.getHeight() * menuReady)) / (menuReady + 1);
			int stride = (renderer.getHeight() - (bgImage.getHeight() * menuReady) - (y * (menuReady - 1))) / 2;
			// Baseline offset that centres one text line vertically inside the button image.
			int textY = ((bgImage.getHeight() - Font2.getLineHeight()) / 2) + Font2.getLineHeight();
			buttons = new MenuItem[menuReady];
			for (int i = 0; i < menuReady; i++) {
				Sprite sprite = renderer.createSprite(bgImage, 0, 0, 1);
				buttons[i] = new MenuItem(sprite, "", 3, renderer, game, this);
				buttons[i].setPosition(x, stride);
				Sprite icon = renderer.createSprite(rpImage, buttons[i].getX() + 3, buttons[i].getY() + 4, 2);
				icon.setFrameGrid(3, 2);
				// The icon frame follows the item index in a 3 by 2 frame grid.
				icon.setFrame(i);
				// Placed at the middle of a 100-pixel box that starts 50 pixels into the button,
				// matching the bounds set below.
				TextLabel right = new TextLabel(new StringBuffer().append(items[i].getRp()).append("RP").toString(), buttons[i].getX() + 50 + 50, buttons[i].getY() + textY);
				right.setAlignment(1);
				right.setBounds(buttons[i].getX() + 50, right.getY() - Font2.getLineHeight(), 100, Font2.getLineHeight());
				renderer.addLabel(right);
				TextLabel left = new TextLabel(new StringBuffer().append(items[i].getName()).append("").append(items[i].getPrice()).toString(),
						buttons[i].getX() + 158 + 45, buttons[i].getY() + textY);
				left.setAlignment(1).setColor(0xFF000000);
				left.setBounds(buttons[i].getX() + 158, left.getY() - Font2.getLineHeight(), 90, Font2.getLineHeight());
				renderer.addLabel(left);
				stride += buttons[i].getHeight() + y;
			}
			// Starts the key-driven selection on the first item.
			buttons[selectedIndex].select();
		}
	}

	public final void onClick (Renderer renderer, Object actor) {
		// okButton is only created in the empty-list case, so this branch handles the dialog.
		// Otherwise, the index of the clicked button picks the item to purchase.
		if (actor == okButton) {
			renderer.closeDialog();
			onBack(renderer);
		} else if (menuReady != 0) {
			int selection = -1;
			for (int i = 0; i < buttons.length; i++) {
				if (actor == buttons[i]) {
					selection = i;
					break;
				}
			}
			if (selection != -1) {
				Globals.carLot.purchase(items[selection]);
				onBack(renderer);
			}
		}
	}

	public final void update (Renderer renderer, long time) {
	}

	public final void onTouchDown (Renderer renderer, float x, float y) {
		if (menuReady != 0) {
			boolean handled = false;
			for (int i = 0; i < buttons.length; i++) {
				// Only the first button that reports a press keeps its state. Every button after
				// it is explicitly deselected.
				if (!handled)
					handled = buttons[i].onPress(x, y);
				else
					buttons[i].deselect();
			}
		}
	}

	public final void onTouchUp (Renderer renderer, float x, float y) {
		if (menuReady != 0) {
			for (int i = 0; i < buttons.length; i++) {
				// Stops at the first button that handles the release, so one touch triggers at
				// most one click.
				if (buttons[i].onRelease(renderer, x, y))
					break;
			}
		}
	}

	public final boolean onBack (Renderer renderer) {
		// Returns false when there is no target or it cannot be built. The exception is printed
		// and no screen change happens.
		if (targetClass != null) {
			try {
				if (targetClass == CarLotView.class) {
					game.setScreen(new CarLotView(CarLotView.filter, game), false);
				} else {
					game.setScreen((Screen) targetClass.newInstance(), false);
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public final void onKeyReleased (Renderer renderer, int keyCode) {
	}

	public final void onKeyPressed (Renderer renderer, int keyCode) {
		if (menuReady != 0) {
			int oldIndex = selectedIndex;
			// Key 6 advances and key 1 steps back, wrapping at either end. With three buttons, key
			// 6 at index 2 goes to 0.
			if (keyCode == 6) {
				selectedIndex++;
				if (selectedIndex >= buttons.length)
					selectedIndex = 0;
			} else if (keyCode == 1) {
				selectedIndex--;
				if (selectedIndex < 0)
					selectedIndex = buttons.length - 1;
			} else if (keyCode == 8 || keyCode == -6) {
				buttons[selectedIndex].click(renderer);
				// Re-selects the clicked button so the highlight stays after the click.
				buttons[selectedIndex].select();
			}
			// Moves the highlight only when the index changed.
			if (oldIndex != selectedIndex) {
				buttons[oldIndex].deselect();
				buttons[selectedIndex].select();
			}
		}
	}
}
