/*
 * Runs the main menu: a Carousel backdrop with a bar under it, a row of five image buttons near
 * the bottom of the screen, and a player-name button that is shown only when a profile exists.
 * enter builds every widget and must run before the other methods, because they read the backdrop,
 * menuItems and selectedIndex it creates. Touches go first to the menu items and reach the
 * backdrop only when no item takes them. Keys move focus across row -1 (the backdrop), row 0 (name
 * button) and row 1 (buttons), and each row remembers its column. Each MenuItem is given this
 * screen, and onClick compares the item it receives against the name, OK and bottom-row items to
 * switch screens or open dialogs.
 */
package unnamed;


import java.util.Vector;

public class MainMenuScreen implements Screen, Touchable {
    private GameState gameState;
    private Carousel backdrop;
    /**
     * Five localized captions fixed at construction; their index order decides which onClick case
     * a button triggers and which texture frame it shows.
     */
    private String[] menuLabels;
    /**
     * Receives the player-name label in enter, but only when a profile exists.
     */
    private Vector notices;
    private int buttonCount;
    private int sideMargin;
    private int buttonSize;
    private int slotWidth;
    private int buttonsY;
    /**
     * Horizontal space between neighbouring buttons, computed in enter.
     */
    private int gapWidth;
    private int savedIndex;
    private MenuItem[][] menuItems;
    private MenuItem nameButton;
    private MenuItem okButton;
    /**
     * Row that has keyboard focus: -1 for the backdrop, 0 for the name-button row, 1 for the
     * bottom buttons.
     */
    private int activeRow;
    /**
     * Index of the menuItems row that holds the five buttons; the name button always sits in row
     * 0.
     */
    private int buttonRow;
    /**
     * Remembered column for each row, so returning to a row reselects the item last chosen there.
     */
    private int[] selectedIndex;

    public MainMenuScreen() {
        this.notices = new Vector<>();
        this.savedIndex = 0;
        this.buttonRow = 1;
        this.activeRow = 1;
        this.menuLabels = new String[5];
        this.menuLabels[0] = Text.get("TXT_RACE");
        this.menuLabels[1] = Text.get("TXT_GARAGE");
        this.menuLabels[2] = Text.get("TXT_CAR_DEALER");
        this.menuLabels[3] = Text.get("TXT_PROFILE");
        this.menuLabels[4] = Text.get("TXT_INFO");
    }

    /**
     * Each call rebuilds both rows and resets focus to the first button, so calling it again
     * discards any earlier selection.
     */
    public final void enter(Renderer renderer, GameState gameState) {
        this.gameState = gameState;
        this.menuItems = new MenuItem[2][];
        this.selectedIndex = new int[2];
        this.activeRow = 1;
        this.selectedIndex[0] = 0;
        this.selectedIndex[this.buttonRow] = 0;
        this.backdrop = new Carousel(renderer, gameState, this.getClass());
        this.backdrop.setBalance(gameState.getCash(), gameState.getRespect());
        this.backdrop.reset();

        Image2 topBarTexture = renderer.loadImage("graphics/menu/main_bg.png");
        // Places the bar directly below the backdrop, at the backdrop's height.
        renderer.createSprite(topBarTexture, 0, this.backdrop.getHeight(), 2);

        Image2 helmetImage = renderer.loadImage("graphics/menu/main_helmet.png");
        helmetImage.load();

        Image2 buttonTexture = renderer.loadImage("graphics/menu/main_buttons.png");
        buttonTexture.load();
        this.buttonCount = this.menuLabels.length;
        // For a width of 480 the margin is (480 - 60) / 15 = 28.
        this.sideMargin = (renderer.getWidth() - 60) / 15;
        // Slot width and button size both equal the texture's height, so each button is laid out
        // as a square of that side.
        this.slotWidth = this.buttonSize = buttonTexture.getHeight();
        // Leaves one font line plus 5 pixels between the bottom of the buttons and the bottom of
        // the screen.
        this.buttonsY = renderer.getHeight() - this.buttonSize - Font2.getLineHeight() - 5;
        // The five slots and four gaps fill the width left after both margins and a 60-pixel
        // strip. With width 480, margin 28 and a 64-pixel texture: (480 - 60 - 56 - 320) / 4 = 11.
        // The divisor is buttonCount - 1, which is 4 for the five fixed labels.
        this.gapWidth = (renderer.getWidth() - 60 - (this.sideMargin << 1) - this.slotWidth * this.buttonCount) / (this.buttonCount - 1);
        this.menuItems[this.buttonRow] = new MenuItem[this.menuLabels.length];

        int i = 0;
        while(i < this.menuLabels.length) {
            // Button i starts after i slots and i gaps. With the numbers above, button 4 sits at
            // 28 + 256 + 44 = 328 and ends at 392, which is 480 - 60 - 28.
            int x = this.sideMargin + this.slotWidth * i + this.gapWidth * i;
            int y = this.buttonsY;
            Sprite sprite = renderer.createSprite(buttonTexture, 0, 0, 6);
            // Splits the button texture into one frame per label and shows frame i, so the frames
            // in the texture must follow menuLabels order.
            sprite.setFrameGrid(this.menuLabels.length, 1);
            sprite.setFrame(i);
            this.menuItems[this.buttonRow][i] = new MenuItem(sprite, this.menuLabels[i], 33, renderer, gameState, this);
            this.menuItems[this.buttonRow][i].setPosition(x, y);
            ++i;
        }

        this.menuItems[0] = new MenuItem[1];
        // The label is never attached to the name button; it is used to measure the name's width
        // for placement and is kept in notices.
        TextLabel nameLabel = new TextLabel(new StringBuffer().append(gameState.getPlayerName()).append(" ").toString()).setColor(-1123669).setAlignment(8);
        Sprite sprite = renderer.createSprite(helmetImage, 0, 0, 6);
        // The button text is the name plus a trailing space, the same form update compares
        // against.
        nameButton = new MenuItem(sprite, new StringBuffer().append(gameState.getPlayerName()).append(" ").toString(), 10, renderer, gameState, this);
        // Right-aligns the button together with the name: x is the screen width minus the label
        // width, the button width and a 1/32-of-width margin; y is 5 pixels below the backdrop.
        nameButton.setPosition(renderer.getWidth() - nameLabel.getWidth() - nameButton.getWidth() - renderer.getWidth() / 32, backdrop.getHeight() + 5);
        // While hidden, row 0 has no visible item, so key navigation skips it.
        nameButton.hide();
        this.menuItems[0][0] = nameButton;

        if(gameState.hasProfile()) {
            nameButton.show();
            this.notices.addElement(nameLabel);
        }

        // Focus starts on the first button, since activeRow is 1 and that row's remembered column
        // was just reset to 0.
        this.menuItems[this.activeRow][this.selectedIndex[this.activeRow]].select();
    }

    public final void onClick(Renderer renderer, Object item) {
        if(item == this.nameButton) {
            MainMenu.instance.showDialog(100);
        } else if(item == this.okButton) {
            renderer.closeDialog();
        } else {
            int i = 0;

            // Linear search by identity. If the item is not in the row, i ends equal to the row
            // length and none of the cases below matches.
            while(i < this.menuItems[this.buttonRow].length && this.menuItems[this.buttonRow][i] != item) {
                ++i;
            }

            switch(i) {
                case 0:
                    // Without a current car, the first button takes the same path as the second
                    // one.
                    if(this.gameState.getCurrentCar() == null) {
                        this.openNextScreen();
                    } else {
                        this.gameState.setScreen(new TitleScreen(), false);
                    }
                    break;
                case 1:
                    this.openNextScreen();
                    break;
                case 2:
                    this.gameState.setScreen((new CarListScreen(false)).setBackScreen(MainMenuScreen.class), false);
                    break;
                case 3:
                    this.gameState.setScreen(new CareerStatsScreen(), false);
                    break;
                case 4:
                    // Info dialog: the localized message with the version appended, plus one OK
                    // button kept in okButton so that a later click on it closes the dialog.
                    Dialog dialog = new Dialog(renderer, MainMenu.instance.getGameState(), Text.get("TXT_INFO"),
                            MessageBuilder.getInstance().format(Text.get("TXT_INFO_MESSAGE")).append(MainMenu.getVersion()).toString(), false);
                    okButton = new MenuItem(Text.get("TXT_OK"), renderer, MainMenu.instance.getGameState(), this);
                    dialog.addButton(okButton);
                    renderer.showDialog(dialog);
            }
        }
    }

    /**
     * Pushes cash and respect to the backdrop every frame. The name button is laid out again only
     * when the player name, with its trailing space, differs from the label text, so a renamed
     * profile shows without rebuilding the screen.
     */
    public final void update(Renderer renderer, long dt) {
        TextLabel nameLabel;
        backdrop.setBalance(this.gameState.getCash(), this.gameState.getRespect());
        this.backdrop.update(renderer, dt);
        if(this.gameState.hasProfile() && !(nameLabel = this.nameButton.getLabel()).getText().equals(new StringBuffer().append(this.gameState.getPlayerName()).append(" ").toString())) {
            nameLabel.setText(new StringBuffer().append(this.gameState.getPlayerName()).append(" ").toString());
            this.nameButton.layoutLabel();
            this.nameButton.setPosition(renderer.getWidth() - nameLabel.getWidth() - this.nameButton.getWidth() - renderer.getWidth() / 32, this.backdrop.getHeight() + 5);
        }
    }

    /**
     * Offers the press to items row by row, name row first. After one item reports a press, every
     * later item is deselected instead of asked. The backdrop sees the touch only when no item
     * took it.
     */
    public final void onTouchDown(Renderer renderer, float x, float y) {
        boolean pressed = false;

        int row = 0;
        while (row < menuItems.length) {
            for (int col = 0; col < menuItems[row].length; col++) {
                if (menuItems[row][col] != null) {
                    if (!pressed) {
                        pressed = menuItems[row][col].onPress(x, y);
                    } else {
                        menuItems[row][col].deselect();
                    }
                }
            }
            row++;
        }
        if (!pressed) {
            backdrop.onTouchDown(renderer, x, y);
        }
    }

    /**
     * Stops at the first item whose onRelease returns true; otherwise the release goes to the
     * backdrop.
     */
    public final void onTouchUp(Renderer renderer, float x, float y) {
        boolean released = false;

        int row = 0;
        while (row < this.menuItems.length && !released) {
            for (int col = 0; col < this.menuItems[row].length && !released; col++) {
                if (this.menuItems[row][col] != null && this.menuItems[row][col].onRelease(renderer, x, y)) {
                    released = true;
                }
            }
            row++;
        }

        if (!released) {
            backdrop.onTouchUp(renderer, x, y);
        }
    }

    /**
     * With no owned cars, sets the tutorial-start flag and a stored shop index in Settings, then
     * opens the car lot with this screen as its back target. With cars, it opens MenuScreen.
     */
    private void openNextScreen() {
        if(this.gameState.getOwnedCars().isEmpty()) {
            Settings.writeBoolean("event_tutorial_start", true);
            Settings.putInt("SELECTED_CAR_IDX_SHOP", 9);
            this.gameState.setScreen((new CarLotView(null, this.gameState)).setBackScreen(MainMenuScreen.class), false);
        } else {
            this.gameState.setScreen(new MenuScreen(), false);
        }
    }

    public final boolean onBack(Renderer renderer) {
        return false;
    }

    public final void onKeyReleased(Renderer renderer, int keyCode) {

    }

    /**
     * Directions 1 and 6 change rows, 5 and 2 move along the focused row, and 8 and -6 click the
     * focused item. While the backdrop (row -1) has focus, every direction other than 1 and 6 goes
     * to backdrop.onNavigate.
     */
    public final void onKeyPressed(Renderer renderer, int direction) {
        int newRow;
        boolean found;
        int currentIndex;
        MenuItem currentItem;
        if(direction != 1 && direction != 6) {
            if(this.activeRow == -1) {
                this.backdrop.onNavigate(renderer, direction);
            } else if(direction != 5 && direction != 2) {
                if(direction == 8 || direction == -6) {
                    // Selects the item again after its click, so the focused item stays selected.
                    this.menuItems[this.activeRow][this.selectedIndex[this.activeRow]].click(renderer);
                    this.menuItems[this.activeRow][this.selectedIndex[this.activeRow]].select();
                }
            } else {
                // Steps with wraparound and skips hidden items. From the last button (4),
                // direction 5 wraps to 0. In row 0, whose only item is the name button, the index
                // comes back to 0 and nothing changes.
                currentIndex = this.selectedIndex[activeRow];
                do {
                    if(direction == 5) {
                        ++currentIndex;
                        if(currentIndex >= this.menuItems[this.activeRow].length) {
                            currentIndex = 0;
                        }
                    } else {
                        --currentIndex;
                        if(currentIndex < 0) {
                            currentIndex = this.menuItems[this.activeRow].length - 1;
                        }
                    }
                } while((currentItem = this.menuItems[this.activeRow][currentIndex]) != null && !currentItem.isVisible());

                if(currentIndex != this.selectedIndex[this.activeRow]) {
                    this.menuItems[this.activeRow][this.selectedIndex[this.activeRow]].deselect();
                    currentItem.select();
                    this.selectedIndex[this.activeRow] = currentIndex;
                }
            }
        } else {
            newRow = this.activeRow;

            // Row -1 stands for the top bar
            for(found = false; !found; ) {
                // Direction 1 steps to the previous row and 6 to the next, wrapping through -1;
                // from row 1, direction 6 gives 2, which wraps to -1. A row is accepted only if it
                // holds a visible item, and -1 is always accepted, so the loop ends.
                if(direction == 1) {
                    --newRow;
                    if(newRow < -1) {
                        newRow = this.menuItems.length - 1;
                    }
                } else {
                    ++newRow;
                    if(newRow >= this.menuItems.length) {
                        newRow = -1;
                    }
                }

                if(newRow == -1) {
                    found = true;
                } else {
                    for(int col = 0; col < this.menuItems[newRow].length; ++col) {
                        if(this.menuItems[newRow][col] != null && this.menuItems[newRow][col].isVisible()) {
                            found = true;
                            break;
                        }
                    }
                }
            }

            // Hands focus over: the old row's item is deselected or the backdrop disabled, then
            // the new row's remembered item is selected or the backdrop enabled.
            if(this.activeRow >= 0) {
                this.menuItems[this.activeRow][this.selectedIndex[this.activeRow]].deselect();
            } else {
                this.backdrop.setEnabled(false);
            }

            if(newRow < 0) {
                this.backdrop.setEnabled(true);
            } else {
                this.menuItems[newRow][this.selectedIndex[newRow]].select();
            }

            this.activeRow = newRow;
        }
    }
}
