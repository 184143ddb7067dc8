/*
 * Presents a lot of cars for sale that the player pages through, buys or test drives. The
 * constructor filters the game's car slots into cars, and enter builds the background, a three-row
 * button grid, the carousel and the stats panel, then requests the remembered car. Showing a car
 * takes two steps: loadCar fetches its info and images into a fresh newImages array, and the next
 * update calls showCar, which frees the previous images and rebuilds the sprites, the name label
 * and the stats panel. Key focus is focusRow plus one column per row in buttonIndex, with row -1
 * handing keys to the carousel. onClick dispatches on which MenuItem was activated.
 */
package unnamed;


import java.util.Vector;

public class CarLotView implements Screen, Touchable {

    /**
     * selectedCar is the car on display that Buy and Test drive act on; pendingCar is set by
     * loadCar, and while it is non-null, update calls showCar to swap it in.
     */
    private CarInfo selectedCar, pendingCar;
    private GameState gameState;

    private MenuItem[][] buttons;
    private int[] buttonIndex;

    private MenuItem leftArrow, rightArrow;

    private MenuItem raceButton;
    private MenuItem confirmButton;
    private MenuItem addCreditsButton;

    private Carousel carousel;

    /**
     * Stays -1 until the first showCar, and update leaves the arrows alone while it is -1.
     */
    private int shownCarId = -1;

    /**
     * Cleared the first time its check runs in update, so the first-car dialog appears at most
     * once per instance.
     */
    private boolean showFirstCarHint = true;
    private Class backScreenClass = null;
    /**
     * Holds the id from the last loadCar until showCar sets it back to -1; the arrow handlers
     * treat any other value as a load still waiting to be shown.
     */
    private int pendingCarId;

    /**
     * Index 0 is the body, 1 and 2 are the disks, 3 and 4 are the wheels (1 to 4 are added as
     * children of 0), and 5 is a separate sprite from ImageFactory.
     */
    private Sprite carSprites[] = new Sprite[6];
    private Vector<CarSlot> cars;

    /**
     * Images of the previous car that are waiting to be freed; while non-null, loadCar ignores new
     * requests and showCar removes them.
     */
    private Image2 oldImages[];
    private Image2 newImages[];
    /**
     * Values 0 to 2 select a row of buttons; -1 means the carousel has key focus.
     */
    private int focusRow;
    private MenuItem testDriveButton;
    private TextLabel nameLabel;
    private CarTuningPanel statsPanel;
    /**
     * Static, so every instance shares it and each constructor overwrites it.
     */
    public static String filter = null;

    /**
     * A slot is kept when its make equals the filter and its carId is not 64, or when its model
     * name equals the filter; with no filter, each slot whose car is not hidden is kept. Later
     * code reads cars.elementAt(0) and the last element, so the list must not end up empty.
     */
    public CarLotView(String filterName, GameState gameState) {


        Vector<CarSlot> slots = gameState.getCarSlots();
        filter = filterName;
        if (filter != null) {
            cars = new Vector<CarSlot>();
            for (int i = 0; i < slots.size(); i++) {
                CarSlot slot = slots.elementAt(i);
                if (slot.getCar(gameState).getMake().equals(filter) && slot.carId != 64) {
                    cars.addElement(slot);

                } else if (slot.getCar(gameState).getModelName().equals(filter)) {
                    cars.addElement(slot);
                }
            }
        } else {
            cars = new Vector<CarSlot>();
            for (int i = 0; i < slots.size(); i++) {
                CarSlot slot = slots.elementAt(i);
                if (!slot.getCar(gameState).isHidden()) {
                    cars.addElement(slot);
                }
            }
        }
    }


    @Override
    public final void enter(Renderer renderer, GameState gameState) {
        this.gameState = gameState;


        Image2 lotBackground = renderer.loadImage("graphics/menu/shop_bg.png");

        if (cars == null) {
            cars = this.gameState.getCarSlots();
        }
        Text.setCarList(cars);
        carousel = new Carousel(renderer, gameState, getClass());
        carousel.reset();

        // The lot background sits directly below the carousel, on layer 2.
        renderer.createSprite(lotBackground, 0, carousel.getHeight(), 2);

        nameLabel = new TextLabel("")
                .setColor(-1123669);
        renderer.addLabel(nameLabel);


        statsPanel = new CarTuningPanel(renderer, this.gameState);
        statsPanel.reset();
        // create menu buttons
        buttons = new MenuItem[3][];
        // Row 0 holds the garage button, row 1 the two arrows, and row 2 car list, buy and test
        // drive; buttonIndex keeps the focused column for each row.
        buttonIndex = new int[buttons.length];



        buttons[0] = new MenuItem[1];
        MenuItem backButton = new MenuItem(Text.get("TXT_MY_GARAGE"), renderer, gameState, this);
        backButton.setPosition(5, carousel.getHeight() + 5);
        // Hidden when the player owns no car and has completed no stage, since there is no garage
        // to return to.
        if (noCarsOwned()) {
            backButton.hide();
        }
        buttons[0][0] = backButton;
        buttonIndex[0] = 0;

        buttons[1] = new MenuItem[2];

        // create scroll left / right buttons
        rightArrow = new MenuItem(renderer, this, 170, 155, 10, 20, 1);


        leftArrow = new MenuItem(renderer, this, 5, 155, 10, 20, 2);

        // Both arrows start hidden; update shows them once a car is displayed and hides whichever
        // end of the list has been reached.
        rightArrow.hide();
        leftArrow.hide();
        buttons[1][0] = rightArrow;
        buttons[1][1] = leftArrow;
        buttonIndex[1] = 0;

        buttons[2] = new MenuItem[3];

        MenuItem button;
        // Row 2 is laid out left to right from x=5 with a 5-pixel gap, bottom-aligned 5 pixels
        // above the screen edge using the first button's height. For example, with a screen height
        // of 240 and a button height of 20, every button in the row gets y=215.
        int x = 5;
        int y = renderer.getHeight() - 5;

        button = new MenuItem(Text.get("TXT_CAR_LIST"), renderer, gameState, this);
        y -= button.getHeight();
        button.setPosition(x, y);
        x += button.getWidth() + 5;
        buttons[2][0] = button;


        button = new MenuItem(Text.get("TXT_BUY"), renderer, gameState, this);
        button.setPosition(x, y);
        x += button.getWidth() + 5;
        buttons[2][1] = button;

        button = new MenuItem(Text.get("TXT_TEST_DRIVE"), renderer, gameState, this);
        button.setPosition(x, y);

        testDriveButton =  button;

        if (noCarsOwned()) {
            testDriveButton.hide();
        }
        buttons[2][2] = testDriveButton;
        // Initial focus is Buy, column 1 of row 2.
        buttonIndex[2] = 1;
        focusRow = 2;



        buttons[focusRow][buttonIndex[focusRow]].select();

        // The remembered id is clamped to at least 0. If it is not in the filtered list,
        // findNextCarId(0) gives the slot after id 0, or the first slot when id 0 is absent or
        // last.
        int selected = Settings.getInt("SELECTED_CAR_IDX_SHOP");
        if (selected < 0) {
            selected = 0;
        }

        boolean hasSelected = false;
        for (int i = 0; i < cars.size(); i++) {
            CarSlot slot = cars.elementAt(i);
            if (slot.carId == selected) {
                hasSelected = true;
                break;
            }
        }
        if (!hasSelected) {
            selected = findNextCarId(0);
        }



        // This only starts the load; the car appears on the next update through showCar.
        loadCar(renderer, selected);


    }



    @Override
    public final void onClick(Renderer renderer, Object source) {


        if (buttons[0][0] == source) {
            gameState.setScreen(new MenuScreen(), false);
            return;
        } else if (rightArrow == source) {
            // Normally the id after the shown one in list order, wrapping to the first. While a
            // load is still pending, the pending id plus one is used instead, which steps by
            // numeric id rather than by list position.
            int nextCar = findNextCarId(shownCarId);
            if (pendingCarId != -1) {
                nextCar = pendingCarId + 1;
            }
            loadCar(renderer, nextCar);
            return;
        } else if (leftArrow == source) {
            int currentCar = shownCarId;
            // Walks the list, remembering the id before the shown one; if the shown car is first,
            // prevCar keeps its starting value, the last id. With ids [3,7,9], shown 7 gives 3 and
            // shown 3 gives 9. A pending load overrides this with the pending id minus one.
            int prevCar = cars.elementAt(cars.size() - 1).carId;
            for (int i = 0; i < cars.size(); i++) {
                CarSlot slot = cars.elementAt(i);
                if (slot.carId == currentCar) {
                    break;
                }
                prevCar = slot.carId;
            }
            if (pendingCarId != -1) {
                prevCar = pendingCarId - 1;
            }

            loadCar(renderer, prevCar);
            return;

        } else if (buttons[2][0] == source) {
            gameState.setScreen(new CarListScreen(CarLotView.class, this.cars), false);
            return;
        } else if (raceButton == source) {
            RaceScreen race = new RaceScreen();
            race.setTransition(TransitionType.DEFAULT);
            // A fixed preset tuning state is used for the first race, not the car's own tuning.
            TuningState dragTuningState = new TuningState(11, new int[]{0, 0, 0, 0, 0, 0});
            dragTuningState.valueB = 0.7F;
            dragTuningState.valueC = 0.1F;
            dragTuningState.valueD = 0.0F;
            dragTuningState.finalDrive = 5;
            dragTuningState.gearRatios = new float[]{4, 3.5f, 3, 2.5f, 2};

            race.state = dragTuningState;

            gameState.setScreen(race, false);
        } else if (confirmButton == source) {
            // Pays the discounted price and the RP requirement, makes the bought car the selected
            // one, then replaces the confirm dialog with the main menu's dialog 105.
            int carId = gameState.purchase(selectedCar, selectedCar.getPrice() - selectedCar.getDiscount(), selectedCar.getRp()).carId;
            gameState.selectCar(carId);
            renderer.closeDialog();
            MainMenu.instance.showDialog(105);
            return;
        } else if (addCreditsButton == source) {
            gameState.setScreen(new PurchaseScreen(getClass()), false);
        } else if (buttons[2][2] == source) {

                // The test drive is editable and gets two separately constructed TuningState
                // objects, both built from the car's kind and upgrades.
                RaceScreen race = new RaceScreen();
                race.mode = 0;
                race.slotIndex = 0;
                race.setTransition(TransitionType.DEFAULT);
                race.setCar(selectedCar);
                race.editable = true;
                race.state = new TuningState(selectedCar.getKind(), selectedCar.getUpgrades());
                race.savedState = new TuningState(selectedCar.getKind(), selectedCar.getUpgrades());
                gameState.setScreen(race, false);

            return;
        } else if (buttons[2][1] == source) {


                // The car is affordable when cash covers price minus discount and respect covers
                // its RP. For example, price 12000 with discount 2000 needs cash of at least
                // 10000. A player's first car is bought at once, with no confirmation, and a Race
                // button is offered; otherwise a confirm dialog opens.
                if (selectedCar.getPrice() - selectedCar.getDiscount() <= gameState.getCash() && selectedCar.getRp() <= gameState.getRespect()) {
                    if (noCarsOwned()) {

                        int carId = gameState.purchase(selectedCar, selectedCar.getPrice() - selectedCar.getDiscount(), selectedCar.getRp()).carId;
                        gameState.selectCar(carId);
                        Dialog dialog = new Dialog(renderer, gameState, Text.get("TXT_TAKE_TO_TRACK"), MessageBuilder.getInstance().append(Text.get("TXT_TAKE_TO_TRACK_MSG")).appendHighlight(selectedCar.getName()).toString(), true, false);
                        raceButton = new MenuItem(new StringBuffer().append(Text.get("TXT_RACE")).append("!").toString(), renderer, gameState, this);
                        dialog.addButton(raceButton);
                        renderer.showDialog(dialog);
                        return;
                    }

                    Dialog dialog;
                    // The message shows the discounted price, and the RP when the car needs RP.
                    if (selectedCar.getRp() > 0) {
                        dialog = new Dialog(renderer, gameState, Text.get("TXT_BUY_CAR"), MessageBuilder.getInstance().append(Text.get("TXT_BUY_CAR_MSG")).appendHighlight(selectedCar.getModelName()).append(selectedCar.getPrice() - selectedCar.getDiscount()).append(selectedCar.getRp()).toString(), true);
                    } else {
                        dialog = new Dialog(renderer, gameState, Text.get("TXT_BUY_CAR"), MessageBuilder.getInstance().append(Text.get("TXT_BUY_CAR_MSG_2")).appendHighlight(selectedCar.getModelName()).append(selectedCar.getPrice() - selectedCar.getDiscount()).toString(), true);
                    }
                    this.confirmButton = new MenuItem(Text.get("TXT_CONFIRM"), renderer, gameState, this);
                    dialog.addButton(confirmButton);
                    renderer.showDialog(dialog);
                    return;
                }

                // The not-enough dialog offers a button that onClick routes to PurchaseScreen.
                Dialog dialog = new Dialog(renderer, gameState, Text.get("TXT_NOT_ENOUGH_CREDITS"), MessageBuilder.getInstance().append(Text.get("TXT_NOT_ENOUGH_CREDITS_MSG")).appendHighlight(selectedCar.getModelName()).toString(), true);
                String creditsText = Text.get("TXT_ADD_RP");

                this.addCreditsButton = new MenuItem(creditsText, renderer, gameState, this);
                dialog.addButton(addCreditsButton);
                renderer.showDialog(dialog);
                return;

        }
        renderer.closeDialog();
    }

    @Override
    public final void update(Renderer renderer, long dt) {


        if (!(renderer.getDialog() == null)) {

        } else {
            if (cars != null && shownCarId != -1) {
                leftArrow.show();
                rightArrow.show();
                // The left arrow hides on the first car in the list and the right arrow hides on
                // the last one. Focus in row 1 then moves to whichever arrow is still visible.
                if (shownCarId == cars.elementAt(0).carId) {
                    leftArrow.hide();
                }
                if (shownCarId == cars.elementAt(cars.size() - 1).carId) {
                    rightArrow.hide();
                }

                // If the focused arrow in row 1 was just hidden, selection moves to the other
                // arrow so row 1 never keeps focus on an invisible button.
                if (buttonIndex[1] == 0 && !rightArrow.isVisible()) {
                    rightArrow.deselect();
                    leftArrow.select();
                    buttonIndex[1] = 1;
                } else if (buttonIndex[1] == 1 && !leftArrow.isVisible()) {
                    leftArrow.deselect();
                    rightArrow.select();
                    buttonIndex[1] = 0;
                }

            }
            statsPanel.update(renderer,  dt);
            // The carousel is fed the current cash and respect each frame, so a purchase shows up
            // without any extra call.
            carousel.setBalance(gameState.getCash(), gameState.getRespect());
            carousel.update(renderer, dt);
            // A pending load, or no car yet on display, triggers showCar.
            if (selectedCar == null || pendingCar != null) {
                showCar(renderer);
            }
            // The first-car hint is checked once, when the stats panel's y first reaches the
            // screen width minus 120, and is shown only to a player with no cars.
            if (statsPanel.getY() <= renderer.getWidth() - 120 && showFirstCarHint) {
                showFirstCarHint = false;
                if (noCarsOwned()) {
                    Dialog dialog = new Dialog(renderer, gameState, Text.get("TXT_BUY_FIRST_CAR"), Text.get("TXT_BUY_FIRST_CAR_MSG"), true);
                    dialog.addButton(new MenuItem(Text.get("TXT_OK"), renderer, gameState, this));
                    renderer.showDialog(dialog);

                }
            }


        }
    }

    // loads the images of a car; showCar() swaps them in on the next update
    private void loadCar(Renderer renderer, int carId) {
        // On the first call newImages is still null, so oldImages stays null and the guard does
        // not yet block; after that, oldImages holds the previous car's images until showCar frees
        // them, and requests made in between are dropped.
        if (oldImages == null) {
            pendingCarId = carId;
            oldImages = newImages;
            newImages = new Image2[3];
            pendingCar = gameState.loadCarInfo(renderer, carId, newImages);
        }
    }

    /**
     * Frees the old textures, removes all six sprites, promotes the pending car and id, updates
     * the test drive button, then rebuilds the sprites, label and stats panel from newImages.
     */
    private void showCar(Renderer renderer) {
        try {

            // The id is saved before pendingCarId is reset to -1 below, so the saved value is the
            // car being shown.
            Settings.putInt("SELECTED_CAR_IDX_SHOP", this.pendingCarId);
            if (oldImages != null) {
                for (int i = 0; i < oldImages.length; i++) {
                    renderer.removeTexture(oldImages[i]);
                }
                oldImages = null;
            }
            for (int i = 0; i < carSprites.length; i++) {
                renderer.remove(carSprites[i]);
            }
            selectedCar = pendingCar;
            shownCarId = pendingCarId;
            pendingCarId = -1;
            pendingCar = null;
            // For a first-time player the test drive button keeps the hidden state set in enter.
            if (noCarsOwned()) {

            } else if (selectedCar != null && selectedCar.getPrice() - selectedCar.getDiscount() <= gameState.getCash()) {
                testDriveButton.show();
                if (focusRow != 2 || buttonIndex[2] != 2) {
                    testDriveButton.deselect();
                }
            } else {
                testDriveButton.hide();
                if (buttonIndex[2] == 2) {
                    buttonIndex[2] = 1;
                    if (focusRow == 2) {
                        buttons[2][1].select();
                    }
                }
            }
            // The body is centred on x=95, and its top is 185 minus the wheel image height and the
            // front wheel's y offset. For example, width 120, wheel height 30 and frontWheel.y 50
            // give a position of (35, 105).
            int w = newImages[0].getWidth();
            int h = newImages[2].getHeight() + selectedCar.frontWheel.y;
            carSprites[0] = renderer.createSprite(newImages[0], 95 - (w >> 1), 185 - h, 8);
            carSprites[1] = renderer.createSprite(newImages[1], selectedCar.getFrontDisk().x, selectedCar.getFrontDisk().y, 9);
            // Both disks share newImages[1] as a 10-by-1 frame grid and start on frame 0.
            carSprites[1].setFrameGrid(10, 1);
            carSprites[1].setFrame(0);
            carSprites[2] = renderer.createSprite(newImages[1], selectedCar.getRearDisk().x, selectedCar.getRearDisk().y, 9);
            carSprites[2].setFrameGrid(10, 1);
            carSprites[2].setFrame(0);
            carSprites[3] = renderer.createSprite(newImages[2], selectedCar.frontWheel.x, selectedCar.frontWheel.y, 7);
            carSprites[4] = renderer.createSprite(newImages[2], selectedCar.rearWheel.x, selectedCar.rearWheel.y, 7);
            carSprites[0].addChild(carSprites[1]);
            carSprites[0].addChild(carSprites[2]);
            carSprites[0].addChild(carSprites[3]);
            carSprites[0].addChild(carSprites[4]);

            carSprites[5] = ImageFactory.create(selectedCar.getImageId()).createSprite(4);
            // Sprite 5 is centred on (67, 113). The label starts 5 pixels to its right, and its y
            // is the bottom of a label centred vertically on the sprite. For example, a 40x40
            // sprite at (47,93) with a label height of 10 gives x=92 and y=93+15+10=118; the
            // bounds then start at 108, are twice the label height tall, and reach to 155 pixels
            // before the right edge.
            carSprites[5].setPosition(67 - (carSprites[5].getWidth() >> 1), 113 - (carSprites[5].getHeight() >> 1));
            nameLabel.setText(selectedCar.getName());
            int x = carSprites[5].getX() + carSprites[5].getWidth() + 5;
            int y = 113 - (carSprites[5].getHeight() >> 1) + ((carSprites[5].getHeight() - nameLabel.getHeight()) >> 1) + nameLabel.getHeight();
            nameLabel.setPosition(x, y);
            nameLabel.setBounds(x, y - nameLabel.getHeight(), renderer.getWidth() - 130 - 25 - x, nameLabel.getHeight() << 1);
            statsPanel.setCar(selectedCar);


        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("Exception: CarLotView.setCurrentCar -> ").append(ex.getMessage()).toString());
        }
    }



    /**
     * The first button whose onPress returns true consumes the touch, and every button after it is
     * deselected; only an unconsumed touch goes to the stats panel and then the carousel.
     */
    public final void onTouchDown(Renderer renderer, float x, float y) {
        boolean consumed = false;

        for (int i = 0; i < buttons.length; i++) {
            for (int j = 0; j < buttons[i].length; j++) {
                if (!consumed) {
                    consumed = buttons[i][j].onPress(x, y);
                } else {
                    buttons[i][j].deselect();
                }
            }
        }
        if (!consumed) {
            if (!statsPanel.onTouchDown(renderer, x, y)) {
                carousel.onTouchDown(renderer, x, y);
            }
        }

    }

    /**
     * The first button that reports a release ends handling; otherwise the stats panel gets the
     * touch, then the carousel.
     */
    public final void onTouchUp(Renderer renderer, float x, float y) {

        for (int i = 0; i < buttons.length; i++) {
            for (int j = 0; j < buttons[i].length; j++) {
                if (buttons[i][j].onRelease(renderer, x, y)) {
                    return;
                }
            }
        }
        if (!statsPanel.onTouchUp(renderer, x, y)) {
            carousel.onTouchUp(renderer, x, y);
        }
    }

    public final void onKeyReleased(Renderer renderer, int key) {
    }

    public final void onKeyPressed(Renderer renderer, int key) {
        // Keys 1 and 6 cycle focus through rows -1, 0, 1 and 2, skipping rows with no visible
        // button; row -1 is always accepted. From row 2, key 6 gives 3, which wraps to -1 and
        // enables the carousel; from -1, key 1 gives -2, which wraps to 2.
        if (key == 1 || key == 6) {
            int newRow = focusRow;
            boolean done = false;
            while (!done) {
                if (key == 1) {
                    newRow--;
                    if (newRow < -1) {
                        newRow = buttons.length - 1;
                    }
                } else {
                    newRow++;
                    if (newRow >= buttons.length) {
                        newRow = -1;
                    }
                }
                if (newRow == -1) {
                    done = true;
                } else {
                    for (int i = 0; i < buttons[newRow].length; i++) {
                        if (buttons[newRow][i].isVisible()) {
                            done = true;
                            break;
                        }
                    }
                }
            }
            if (focusRow >= 0) {
                buttons[focusRow][buttonIndex[focusRow]].deselect();
            } else {
                carousel.setEnabled(false);
            }
            if (newRow < 0) {
                carousel.setEnabled(true);
            } else {
                buttons[newRow][buttonIndex[newRow]].select();
            }
            focusRow = newRow;
        } else if (focusRow == -1) {
            carousel.onNavigate(renderer, key);
        } else if (key == 5 || key == 2) {
            MenuItem button;
            // Keys 5 and 2 step through columns with wraparound, stopping at the first visible
            // button; if that is the current column, nothing changes.
            for (int i = buttonIndex[focusRow]; ; ) {
                if (key == 5) {
                    i++;
                    if (i >= buttons[focusRow].length) {
                        i = 0;
                    }
                } else {
                    i--;
                    if (i < 0) {
                        i = buttons[focusRow].length - 1;
                    }
                }
                button = buttons[focusRow][i];
                if (button == null || button.isVisible()) {
                    if (i != buttonIndex[focusRow]) {
                        buttons[focusRow][buttonIndex[focusRow]].deselect();
                        button.select();
                        buttonIndex[focusRow] = i;
                    }
                    return;
                }

            }
        } else if (key == 8 || key == -6) {
            // Keys 8 and -6 click the focused button and then select it again; focusRow is at
            // least 0 here because row -1 was handled above.
            buttons[focusRow][buttonIndex[focusRow]].click(renderer);
            buttons[focusRow][buttonIndex[focusRow]].select();
        }

    }

    public final boolean onBack(Renderer renderer) {
        // The back screen is created reflectively with newInstance, which needs a public
        // no-argument constructor; if that fails, the main menu is used. Back is always reported
        // as handled.
        if (backScreenClass != null) {

            try {
                gameState.setScreen((Screen) backScreenClass.newInstance(), false);
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        gameState.setScreen(new MainMenuScreen(), false);
        return true;
    }

    public final CarLotView setBackScreen(Class screenClass) {
        backScreenClass = screenClass;
        return this;
    }

    private boolean noCarsOwned() {

        // True only when the player owns no car and has also completed no stage.
        return (gameState.getOwnedCars().size() == 0 && gameState.getProgress().countCompletedStages() == 0);

    }



    /**
     * Returns the id that follows the given one in cars, and the first id when the given one is
     * last or absent. With ids [3,7,9], 7 gives 9, 9 gives 3, and 5 gives 3.
     */
    private int findNextCarId(int selectedCarId) {
        boolean isNext = false;
        for (int i = 0; i < cars.size(); i++) {
            CarSlot slot = cars.elementAt(i);
            if (isNext) {
                return slot.carId;
            } else if (slot.carId == selectedCarId) {
                isNext = true;
            }
        }
        return cars.elementAt(0).carId;
    }

}
