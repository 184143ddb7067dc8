package unnamed;


import java.util.Vector;

/**
 * The settings screen.
 */
public final class SettingsScreen implements Screen, Touchable {

	/**
	 * screenClass is the screen goBack rebuilds; with null, goBack returns false and leaves the
	 * screen to the caller.
	 */
	public SettingsScreen(Class screenClass) {
		this.screenClass = screenClass;
	}

	public final void enter(Renderer renderer, GameState state) {
		// get the building blocks for the ui
		renderer.clear(0xFF000000);

		// music button
		this.buttons = new MenuItem[7];
		this.buttons[0] = new MenuItem(Text.get("TXT_SETTINGS_MUSIC"), renderer, this, true);

		// vibration
		this.buttons[1] = new MenuItem(Text.get("TXT_SETTINGS_VIBRATION"), renderer, this, true);

		// shifts button
		this.buttons[2] = new MenuItem(Text.get("TXT_SETTINGS_SHIFTS"), renderer, this, true);

		// downshift button
		this.buttons[3] = new MenuItem(Text.get("TXT_SETTINGS_DOWNSHIFT"), renderer, this, true);

		// metric power
		this.buttons[4] = new MenuItem(Text.get("TXT_METRIC_POWER"), renderer, this, true);

		// metric speed
		this.buttons[5] = new MenuItem(Text.get("TXT_METRIC_SPEED_AND_WEIGHT"), renderer, this, true);

		// privacy policy
		this.buttons[6] = new MenuItem(Text.get("TXT_PRIVACY_POLICY"), renderer, this, true);

		// Row pitch is button height plus a 4 px gap. "-" binds tighter than ">>", so y0 = (height
		// - pitch * 7) / 2 centres the column: height 320 and buttons 30 high give pitch 34 and y0
		// 41.
		int pitch = this.buttons[0].getHeight() + 4, y0 = renderer.getHeight() - (pitch * this.buttons.length) >> 1;
		for (int i = 0; i < this.buttons.length; i++, y0 += pitch) {
			// The same precedence centres each button horizontally.
			this.buttons[i].setPosition(renderer.getWidth() - this.buttons[i].getWidth() >> 1, y0);
		}

		// default values
		this.buttons[0].setColor(Settings.isMusic() ? 0xFF0000FF : 0xFF000000);
		this.buttons[1].setColor(Settings.isVibration() ? 0xFF0000FF : 0xFF000000);
		this.buttons[2].setColor(Settings.isShifts() ? 0xFF0000FF : 0xFF000000);
		this.buttons[3].setColor(Settings.isDownshift() ? 0xFF0000FF : 0xFF000000);
		this.buttons[4].setColor(Settings.isMetricPower() ? 0xFF0000FF : 0xFF000000);
		this.buttons[5].setColor(Settings.isMetricSpeedAndWeight() ? 0xFF0000FF : 0xFF000000);

		// default selection
		this.buttons[0].select();

		// buttons available in the privacy policy section.
		viewFullButton = new MenuItem(Text.get("TXT_VIEW_FULL"), renderer, state, this);
		// This sits right-aligned with 65 px kept free at the right edge and 4 px above the
		// bottom; nextButton goes 5 px to its left on the same row.
		viewFullButton.setPosition(renderer.getWidth() - 60 - 5 - viewFullButton.getWidth(),
				renderer.getHeight() - viewFullButton.getHeight() - 4);
		// The privacy buttons start left and are only hovered when the privacy entry is chosen;
		// goBack and onKeyPressed read viewFullButton.isVisible() to tell which view is active.
		viewFullButton.hide();
		nextButton = new MenuItem(Text.get("TXT_NEXT"), renderer, state, this);
		nextButton.setPosition(viewFullButton.getX() - 5 - nextButton.getWidth(), viewFullButton.getY());
		nextButton.hide();

		// short version and hide it.
		privacyLabel = new TextLabel(Text.get("TXT_PRIVACY_SHORT"), 5.0F, 5 + Font2.getLineHeight());
		renderer.addLabel(privacyLabel);
		privacyLabel.setBounds(5, 5, renderer.getWidth() - 10, Font2.getLineHeight());
		privacyLabel.setVisible(false);

		// full disclaimer shown in pages of text
		// number of lines per page.
		Vector lines = renderer.wrapText(Text.get("TXT_PRIVACY"), renderer.getWidth() - 10, 0, ' ');
		// Lines fit from the text top (two line heights plus 10) down to 5 px above the buttons,
		// plus one. Button y 280 and line height 20 give (280 - 5 - 50) / 20 + 1 = 12.
		int linesPerPage = ((viewFullButton.getY() - 5 - ((Font2.getLineHeight() << 1) + 10)) / Font2.getLineHeight()) + 1;
		// Ceiling division: 25 lines at 12 per page make 3 pages.
		pages = new Drawable[(lines.size() / linesPerPage) + (lines.size() % linesPerPage > 0 ? 1 : 0)];
		// y1 restarts at 0 when a page fills. The first line of each page becomes that page, and
		// later lines are added to it, so their y is relative to it.
		for (int i = 0, page = 0, y1 = 0; i < lines.size(); i++, y1 += Font2.getLineHeight()) {
			if (y1 >= linesPerPage * Font2.getLineHeight()) {
				page++;
				y1 = 0;
			}
			TextLabel line = new TextLabel((String) lines.elementAt(i), 0.0F, y1);
			renderer.add(line);
			if (pages[page] == null) {
				pages[page] = line;
			} else {
				pages[page].addChild(line);
			}
		}
		for (int i = 0; i < pages.length; i++) {
			// Every page sits under the short label and stays hidden until the privacy entry opens
			// page 0.
			pages[i].setPosition(5, (Font2.getLineHeight() << 1) + 10);
			pages[i].setVisible(false);
		}
	}

	public final void onClick(Renderer renderer, Object object) {
		if (object == viewFullButton) {
			MainMenu.instance.openBrowser("http://publisher.example/public/Privacy%20Policy%20v2.htm");
		} else if (object == nextButton) {
			// Next cycles through the pages, wrapping from the last back to the first.
			pages[pageIndex].setVisible(false);
			pageIndex++;
			if (pageIndex > pages.length - 1) {
				pageIndex = 0;
			}
			pages[pageIndex].setVisible(true);
		} else {
			// see which object tap or enter was pressed.
			int index = -1;
			for (int i = 0; i < this.buttons.length; i++) {
				if (this.buttons[i] == object) {
					index = i;
					break;
				}
			}

			// "on" stays false for the privacy entry, so the setColor call after the switch always
			// paints that button black.
			boolean on = false;
			switch (index) {
			case 0:
				// Each toggle flips the stored setting and gives immediate feedback when music or
				// vibration is turned on.
				Settings.setMusic(on = !Settings.isMusic());
				if (on) {
					Audio.play(0);
				} else {
					Audio.stop();
				}
				break;

			case 1:
				Settings.setVibration(on = !Settings.isVibration());
				if (on) {
					MainMenu.vibrate(500L);
				}
				break;

			case 2:
				Settings.setShifts(on = !Settings.isShifts());
				break;

			case 3:
				Settings.setDownshift(on = !Settings.isDownshift());
				break;

			case 4:
				Settings.setMetricPower(on = !Settings.isMetricPower());
				break;

			case 5:
				Settings.setMetricSpeedAndWeight(on = !Settings.isMetricSpeedAndWeight());
				break;

			case 6:
				// show privacy policy description view
				this.privacyLabel.setVisible(true);

				// show first page of text
				this.pageIndex = 0;
				this.pages[this.pageIndex].setVisible(true);

				// make the first option on the privacy page always selected.
				this.viewFullButton.show();
				this.viewFullButton.select();

				// Next is only offered when the text spans more than one page.
				if (this.pages.length > 1) {
					this.nextButton.show();
				}

				// de-select the buttons
				for (int i = 0; i < this.buttons.length; i++) {
					this.buttons[i].hide();
				}
				break;
			}
			// Blue marks an option as on and black as off, the same colours enter starts
			// with.
			this.buttons[index].setColor(on ? 0xFF0000FF : 0xFF000000);
		}
	}

	public final void update(Renderer renderer, long millis) {
	}

	/**
	 * The first settings button that accepts the press wins, and every later one is deselected.
	 * Privacy buttons are only tried when no settings button took it, and each deselects the
	 * other.
	 */
	public final void onTouchDown(Renderer renderer, float pointerX, float pointerY) {
		boolean selected = false;
		for (int i = 0; i < this.buttons.length; i++) {
			if (!selected) {
				selected = this.buttons[i].onPress(pointerX, pointerY);
			} else {
				this.buttons[i].deselect();
			}
		}
		if (selected == false) {
			if (viewFullButton.onPress(pointerX, pointerY)) {
				nextButton.deselect();
			} else if (nextButton.onPress(pointerX, pointerY)) {
				viewFullButton.deselect();
			}
		}
	}

	/**
	 * A release goes to the first item that handles it and stops there.
	 */
	public final void onTouchUp(Renderer renderer, float pointerX, float pointerY) {
		for (int i = 0; i < this.buttons.length; i++) {
			if (this.buttons[i].onRelease(renderer, pointerX, pointerY)) {
				return;
			}
		}

		if (viewFullButton.onRelease(renderer, pointerX, pointerY)) {
			return;
		}

		nextButton.onRelease(renderer, pointerX, pointerY);
	}

	/**
	 * Back first closes the privacy view. Otherwise it rebuilds the previous screen: CarLotView
	 * needs its filter, and any other class needs a no-argument constructor. Returns false when
	 * there is nothing to go back to or construction fails.
	 */
	public final boolean onBack(Renderer renderer) {
		if (viewFullButton.isVisible()) {
			// hide the views that are shown when privacy key was pressed.
			this.privacyLabel.setVisible(false);
			this.pages[this.pageIndex].setVisible(false);

			this.viewFullButton.hide();

			this.nextButton.hide();
			this.nextButton.deselect();

			// restore the settings buttons
			for (int i = 0; i < buttons.length; i++) {
				this.buttons[i].show();
			}

		} else if (this.screenClass != null) {
			// go back to the previous page.
			try {
				if (this.screenClass == CarLotView.class) {
					// the car lot view is built with its current filter.
					MainMenu.instance.getGameState().setScreen(
							new CarLotView(CarLotView.filter, MainMenu.instance.getGameState()), false);
				} else {
					MainMenu.instance.getGameState().setScreen((Screen) this.screenClass.newInstance(), false);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	public final void onKeyReleased(Renderer renderer, int key) {
	}

	/**
	 * In the privacy view key 2 swaps the selection between Next and View full. Otherwise keys 1
	 * and 6 move through the settings, wrapping at both ends. Keys 8 and -6 activate the selected
	 * item.
	 */
	public final void onKeyPressed(Renderer renderer, int key) {
		if (this.viewFullButton.isVisible()) {
			if (nextButton.isVisible() && (key == 2 || key == 2)) {
				if (nextButton.isSelected()) {
					nextButton.deselect();
					viewFullButton.select();
				} else {
					viewFullButton.deselect();
					nextButton.select();
				}
			}

			if (key == 8 || key == -6) {
				if (this.viewFullButton.isSelected()) {
					this.viewFullButton.click(renderer);
					viewFullButton.select();
				} else {
					nextButton.click(renderer);
					nextButton.select();
				}
			}
		} else {
			int index = this.selectedIndex;

			if (key == 1) {
				this.selectedIndex--;
				if (this.selectedIndex < 0) {
					this.selectedIndex = this.buttons.length - 1;
				}
			} else if (key == 6) {
				this.selectedIndex++;
				if (this.selectedIndex >= this.buttons.length) {
					this.selectedIndex = 0;
				}
			} else if (key == 8 || key == -6) {
				buttons[this.selectedIndex].click(renderer);
				buttons[this.selectedIndex].select();
			}

			// The highlight only moves when the index really changed.
			if (index != this.selectedIndex) {
				this.buttons[index].deselect();
				this.buttons[this.selectedIndex].select();
			}
		}
	}

	// items
	private MenuItem[] buttons;
	private int selectedIndex;

	// screen to return to.
	private Class screenClass;

	// the privacy policy works by (long) text broken in to pages, for the full
	// version, the
	// user is directed to the browser.
	private TextLabel privacyLabel;
	private int pageIndex;
	private Drawable[] pages;

	private MenuItem nextButton;
	private MenuItem viewFullButton;
}
