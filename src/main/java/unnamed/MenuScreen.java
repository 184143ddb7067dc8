package unnamed;

import java.util.Vector;

/**
 * The garage: the current owned car in its colours with the stats panel, and arrows to the other
 * owned cars. Upgrade slides in the part panel (buy or sell a stage of the shown part; the stats
 * panel previews what the next stage adds), Paint the hue slider for the body and the rims.
 * Tuning and Race open those screens; back closes an open panel, else goes to the main menu.
 */
public class MenuScreen implements Screen, Touchable {

    // Button rows, top to bottom; row -1 means the carousel has keyboard focus.
    private static final int ROW_CARS = 0, ROW_BUY = 1, ROW_PARTS = 2, ROW_PAINT = 3, ROW_MENU = 4;
    // Stages run 1 (stock) to 6, as UpgradeScreen shows them.
    private static final int MAX_STAGE = 6;
    // The car is centred between the left edge and the stats panel, its wheels resting on CAR_Y.
    private static final int CAR_X = 150, CAR_Y = 232;
    private static final int UPGRADE_X = 25;
    private static final int SLIDER_Y = 250;

    private GameState gameState;
    private Carousel carousel;
    private CarTuningPanel statsPanel;
    private UpgradeScreen upgrade;
    private ColorHueSlider slider;

    private MenuItem[][] buttons;
    private int[] buttonIndex;
    private int focusRow;
    private MenuItem prevCarButton, nextCarButton, sellButton, buyButton, prevPartButton, nextPartButton, swapButton;
    private MenuItem upgradeButton, paintButton, tuningButton, raceButton;

    private CarSlot slot;
    private CarInfo carInfo;
    // body, disk and wheel as loaded; tinted holds the body and disk in the car's colours
    private Image2[] images;
    /**
     * Starts with nulls. showCar removes the previous tinted copies before making new ones.
     */
    private Image2[] tinted = new Image2[2];
    private Sprite[] carSprites = new Sprite[5];
    /**
     * -1 means no car switch is waiting for update.
     */
    private int pendingCarId = -1;

    private boolean upgradeOpen, paintOpen, paintRims;
    /**
     * -1 matches no part, so the next update always shows a preview.
     */
    private int previewPart = -1;
    private float sliderAngle;
    /**
     * While sliderHeld, a key is turning the hue and saving waits for its release. paintDirty
     * means the slot holds paint not yet saved.
     */
    private boolean sliderHeld, paintDirty;

    public final void enter(Renderer renderer, GameState gameState) {
        this.gameState = gameState;
        renderer.clear(0xFF000000);
        carousel = new Carousel(renderer, gameState, getClass());
        carousel.reset();
        // The shop background sits just below the carousel, on layer 2.
        renderer.createSprite(renderer.loadImage("graphics/menu/shop_bg.png"), 0, carousel.getHeight(), 2);

        statsPanel = new CarTuningPanel(renderer, gameState, true);
        statsPanel.reset();
        // It slides in to its shownX argument and centres itself vertically.
        upgrade = new UpgradeScreen(renderer, gameState, UPGRADE_X, 0, UPGRADE_X, 0);
        // Only the last argument is used: the y the hue wheel rests at.
        slider = new ColorHueSlider(renderer, gameState, 0, SLIDER_Y, 240, SLIDER_Y);

        buttons = new MenuItem[5][];
        buttonIndex = new int[buttons.length];

        int arrowY = CAR_Y - 40;
        prevCarButton = new MenuItem(renderer, this, 5, arrowY, 10, 20, 2);
        nextCarButton = new MenuItem(renderer, this, renderer.getWidth() - 197, arrowY, 10, 20, 1);
        buttons[ROW_CARS] = new MenuItem[]{prevCarButton, nextCarButton};
        // With fewer than two owned cars there is nothing to switch to.
        if (gameState.getOwnedCars().size() < 2) {
            prevCarButton.hide();
            nextCarButton.hide();
        }

        // Sell and buy are the arrows either side of the part icon (layoutButtons places them
        // while the panel shows); the part arrows sit under the panel.
        sellButton = new MenuItem(renderer, this, 0, 0, 10, 20, 2);
        buyButton = new MenuItem(renderer, this, 0, 0, 10, 20, 1);
        buttons[ROW_BUY] = new MenuItem[]{sellButton, buyButton};
        // Buy is the button focused first in its row.
        buttonIndex[ROW_BUY] = 1;
        prevPartButton = new MenuItem(renderer, this, 0, 0, 10, 20, 2);
        nextPartButton = new MenuItem(renderer, this, 0, 0, 10, 20, 1);
        buttons[ROW_PARTS] = new MenuItem[]{prevPartButton, nextPartButton};
        swapButton = new MenuItem(Text.get("TXT_BODY"), renderer, gameState, this);
        swapButton.setPosition(250, SLIDER_Y);
        buttons[ROW_PAINT] = new MenuItem[]{swapButton};
        // Rows 1 to 3 start hidden and only show with their panel.
        for (int row = ROW_BUY; row <= ROW_PAINT; row++) {
            showRow(row, false);
        }

        upgradeButton = new MenuItem(Text.get("TXT_UPGRADE"), renderer, gameState, this);
        paintButton = new MenuItem(Text.get("TXT_PAINT"), renderer, gameState, this);
        tuningButton = new MenuItem(Text.get("TXT_TUNING"), renderer, gameState, this);
        raceButton = new MenuItem(Text.get("TXT_RACE"), renderer, gameState, this);
        buttons[ROW_MENU] = new MenuItem[]{upgradeButton, paintButton, tuningButton, raceButton};
        // Along the bottom edge, 5 px apart.
        int x = 5;
        int y = renderer.getHeight() - 5 - upgradeButton.getHeight();
        for (int i = 0; i < buttons[ROW_MENU].length; i++) {
            buttons[ROW_MENU][i].setPosition(x, y);
            x += buttons[ROW_MENU][i].getWidth() + 5;
        }
        focusRow = ROW_MENU;
        upgradeButton.select();

        // This runs last, as it uses statsPanel, upgrade and the slider made above.
        loadCar(renderer);
    }

    public final void onClick(Renderer renderer, Object source) {
        if (source == prevCarButton || source == nextCarButton) {
            // The car is switched on the next update.
            Vector cars = gameState.getOwnedCars();
            int i = 0;
            // The current car must be in the owned list, or this search runs off its end.
            while (((CarSlot) cars.elementAt(i)).carId != slot.carId) {
                i++;
            }
            // Adding size - 1 steps back without going negative: with 3 cars, index 0 goes to (0 +
            // 2) % 3 = 2.
            i += source == nextCarButton ? 1 : cars.size() - 1;
            pendingCarId = ((CarSlot) cars.elementAt(i % cars.size())).carId;
        } else if (source == buyButton) {
            buy(renderer);
        } else if (source == sellButton) {
            sell(renderer);
        } else if (source == prevPartButton) {
            upgrade.selectPrevious(renderer);
        } else if (source == nextPartButton) {
            upgrade.selectNext(renderer);
        } else if (source == swapButton) {
            slider.swapState();
            paintRims = !paintRims;
            sliderAngle = slider.getAngle();
            swapButton.setLabel(Text.get(paintRims ? "TXT_RIMS" : "TXT_BODY"));
        } else if (source == upgradeButton) {
            // Read before closePanels clears the flag, so pressing Upgrade while it is open only
            // closes it.
            boolean open = !upgradeOpen;
            closePanels();
            if (open) {
                upgradeOpen = true;
                upgrade.onShow();
                showRow(ROW_BUY, true);
                showRow(ROW_PARTS, true);
                previewPart = -1;
            }
        } else if (source == paintButton) {
            boolean open = !paintOpen;
            closePanels();
            if (open) {
                paintOpen = true;
                // Painting always starts on the body.
                paintRims = false;
                loadPaint();
                swapButton.setLabel(Text.get("TXT_BODY"));
                slider.onShow();
                slider.setEnabled(true);
                showRow(ROW_PAINT, true);
            }
        } else if (source == tuningButton) {
            gameState.setScreen(new TuningScreen(), false);
        } else if (source == raceButton) {
            gameState.setScreen(new TitleScreen(), false);
        }
    }

    public final void update(Renderer renderer, long dt) {
        // Capped at 50 ms so a long gap between frames does not jump the animations.
        if (dt > 50) {
            dt = 50;
        }
        carousel.setBalance(gameState.getCash(), gameState.getRespect());
        carousel.update(renderer, dt);
        if (pendingCarId != -1) {
            gameState.selectCar(pendingCarId);
            pendingCarId = -1;
            loadCar(renderer);
        }
        statsPanel.update(renderer, dt);
        upgrade.update(renderer, dt);
        slider.update(renderer, dt);
        if (upgradeOpen) {
            // Placed every frame, as the panel slides and the arrows follow it.
            upgrade.layoutButtons(buyButton, sellButton);
            // The panel is centred vertically, so its bottom edge is the height less its y.
            int y = renderer.getHeight() - upgrade.getY() + 5;
            // The part arrows sit 35 px inward from sell and buy.
            prevPartButton.setPosition(sellButton.getX() + 35, y);
            nextPartButton.setPosition(buyButton.getX() - 35, y);
            // The panel changes its part in its own update.
            if (previewPart != upgrade.getSelectedPart()) {
                previewPart = upgrade.getSelectedPart();
                showPreview();
            }
        }
        // A hue set by touch or a held key recolours the car at once.
        if (paintOpen && slider.getAngle() != sliderAngle) {
            sliderAngle = slider.getAngle();
            applyHue(renderer, sliderAngle);
        }
    }

    // loads the current car and shows it with its stats
    private void loadCar(Renderer renderer) {
        // Frees the previous car's textures. On the first call images is still null.
        if (images != null) {
            for (int i = 0; i < images.length; i++) {
                renderer.removeTexture(images[i]);
            }
        }
        slot = gameState.getCurrentCar();
        images = new Image2[3];
        // Fills images with the body, disk and wheel, in that order.
        carInfo = gameState.loadCarInfo(renderer, slot.carId, images);
        carInfo.setUpgrades(slot.getUpgrades());
        showCar(renderer);
        refreshStats(renderer);
        // An open paint panel takes the new car's hues.
        if (paintOpen) {
            loadPaint();
        }
    }

    /**
     * Builds the car's sprites anew: the body tinted with the car's body colour, both disks with
     * its rim colour (each the stored paint, else the model's default), and the wheels.
     */
    private void showCar(Renderer renderer) {
        // Removes the previous call's sprites. On the first call the entries are null.
        for (int i = 0; i < carSprites.length; i++) {
            renderer.remove(carSprites[i]);
        }
        for (int i = 0; i < tinted.length; i++) {
            renderer.removeTexture(tinted[i]);
        }
        if (slot.hasBodyColor()) {
            images[0].tint(slot.bodyRed, slot.bodyGreen, slot.bodyBlue);
        } else {
            images[0].tint(carInfo.getBodyRed(), carInfo.getBodyGreen(), carInfo.getBodyBlue());
        }
        if (slot.hasRimColor()) {
            images[1].tint(slot.rimRed, slot.rimGreen, slot.rimBlue);
        } else {
            images[1].tint(carInfo.getRimRed(), carInfo.getRimGreen(), carInfo.getRimBlue());
        }
        // The loaded images are tinted again on every call. A copy of each becomes the sprite
        // texture, and that copy is removed on the next call.
        tinted[0] = images[0].copy().getFrame();
        tinted[1] = images[1].copy().getFrame();

        int w = tinted[0].getWidth();
        // Wheel height plus the front wheel's offset. The body top goes to CAR_Y - h so the wheels
        // rest on CAR_Y: a 20 px wheel at y 30 gives h 50, so the top is at 182.
        int h = images[2].getHeight() + carInfo.frontWheel.y;
        // Layers 7, 8 and 9 put the wheels under the body and the disks over it.
        carSprites[0] = renderer.createSprite(tinted[0], CAR_X - (w >> 1), CAR_Y - h, 8);
        carSprites[1] = renderer.createSprite(tinted[1], carInfo.getFrontDisk().x, carInfo.getFrontDisk().y, 9);
        // The disk image is a row of 10 frames, and it starts on frame 0.
        carSprites[1].setFrameGrid(10, 1);
        carSprites[1].setFrame(0);
        carSprites[2] = renderer.createSprite(tinted[1], carInfo.getRearDisk().x, carInfo.getRearDisk().y, 9);
        carSprites[2].setFrameGrid(10, 1);
        carSprites[2].setFrame(0);
        carSprites[3] = renderer.createSprite(images[2], carInfo.frontWheel.x, carInfo.frontWheel.y, 7);
        carSprites[4] = renderer.createSprite(images[2], carInfo.rearWheel.x, carInfo.rearWheel.y, 7);
        // Disks and wheels are placed relative to the body.
        for (int i = 1; i < carSprites.length; i++) {
            carSprites[0].addChild(carSprites[i]);
        }
    }

    // after the car or its stages changed
    private void refreshStats(Renderer renderer) {
        statsPanel.setCar(carInfo);
        upgrade.setCar(carInfo, renderer);
        previewPart = -1;
    }

    /**
     * Shows on the stats panel what the next stage of the shown part adds: the car with that stage
     * less the car as it is, and the stage's cost as value added. Nothing at the last stage.
     */
    private void showPreview() {
        int part = upgrade.getSelectedPart();
        int[] stages = slot.getUpgrades();
        // An unset stage 0 counts as stock stage 1. Stored 0 or 1 previews stage 2; stored 6 gives
        // 7, past MAX_STAGE, so the preview shows zeros.
        int stage = Math.max(stages[part], 1) + 1;
        float power = 0F, weight = 0F, grip = 0F;
        int cost = 0;
        if (stage <= MAX_STAGE) {
            int[] next = new int[stages.length];
            System.arraycopy(stages, 0, next, 0, stages.length);
            next[part] = stage;
            carInfo.setUpgrades(next);
            power = carInfo.getPower();
            weight = carInfo.getWeight();
            grip = carInfo.getGrip();
            carInfo.setUpgrades(stages);
            power -= carInfo.getPower();
            // Weight is the current figure less the upgraded one, the other way round from power
            // and grip, so a lighter car shows a positive number.
            weight = carInfo.getWeight() - weight;
            grip -= carInfo.getGrip();
            cost = (int) Config.getUpgradeCost(carInfo.getKind(), part, stage);
        }
        // Zeros here clear the preview of the part shown before.
        statsPanel.updatePowerBoost((int) power);
        statsPanel.updateWeightBoost((int) weight);
        statsPanel.updateGripBoost((int) grip);
        statsPanel.showTuningBonus(cost);
    }

    // buys the next stage of the shown part when cash and RP allow it
    private void buy(Renderer renderer) {
        int part = upgrade.getSelectedPart();
        int stage = Math.max(slot.getUpgrades()[part], 1) + 1;
        if (stage > MAX_STAGE) {
            return;
        }
        int cost = (int) Config.getUpgradeCost(carInfo.getKind(), part, stage);
        int rp = Config.getUpgradeRespect(carInfo.getKind(), part, stage);
        // Both the cash and the RP must cover the stage.
        if (cost > gameState.getCash() || rp > gameState.getRespect()) {
            gameState.showMessage(Text.get("TXT_NOT_ENOUGH_CREDITS"));
            return;
        }
        gameState.spend(cost, rp);
        setStage(renderer, part, stage);
    }

    // sells the shown part's current stage for half its cash; its RP stays spent
    private void sell(Renderer renderer) {
        int part = upgrade.getSelectedPart();
        // Stock or unset parts have nothing to sell.
        int stage = Math.max(slot.getUpgrades()[part], 1);
        if (stage < 2) {
            return;
        }
        // A negative spend refunds. The halving happens after negation and truncates toward zero,
        // so a cost of 1251 refunds 625.
        gameState.spend(-(int) Config.getUpgradeCost(carInfo.getKind(), part, stage) / 2, 0);
        setStage(renderer, part, stage - 1);
    }

    private void setStage(Renderer renderer, int part, int stage) {
        SettingEntry entry = null;
        // With more than one entry for the part, the last one wins and only it is updated.
        for (int i = 0; i < slot.entries.size(); i++) {
            if (((SettingEntry) slot.entries.elementAt(i)).slot == part) {
                entry = (SettingEntry) slot.entries.elementAt(i);
            }
        }
        if (entry == null) {
            slot.entries.addElement(new SettingEntry(part, stage));
        } else {
            entry.value = stage;
        }
        // The slot is saved before the stats are refreshed from it.
        gameState.saveCar(slot);
        carInfo.setUpgrades(slot.getUpgrades());
        refreshStats(renderer);
    }

    // loads both hues of the car into the slider, then shows the one being painted
    private void loadPaint() {
        slider.setTarget(carInfo, slot.carId);
        slider.applyState(!paintRims);
        slider.applyState(paintRims);
        sliderAngle = slider.getAngle();
    }

    /**
     * Paints the body, or the rims while they are chosen, in the hue at full saturation and
     * brightness, and saves it unless a key is still moving the slider.
     */
    void applyHue(Renderer renderer, float hue) {
        float[] rgb = new float[3];
        // Gives channels from 0 to 255 as floats. Adding 0.5 before the cast rounds each channel
        // to the nearest integer.
        ColorUtil.toRgb(hue, 1F, 255F, rgb);
        if (paintRims) {
            slot.rimRed = (int) (rgb[0] + 0.5F);
            slot.rimGreen = (int) (rgb[1] + 0.5F);
            slot.rimBlue = (int) (rgb[2] + 0.5F);
        } else {
            slot.bodyRed = (int) (rgb[0] + 0.5F);
            slot.bodyGreen = (int) (rgb[1] + 0.5F);
            slot.bodyBlue = (int) (rgb[2] + 0.5F);
        }
        showCar(renderer);
        paintDirty = true;
        // A held key defers the save to its release or to the panel closing.
        if (!sliderHeld) {
            savePaint();
        }
    }

    private void savePaint() {
        if (paintDirty) {
            paintDirty = false;
            gameState.saveCar(slot);
        }
    }

    private void closePanels() {
        if (upgradeOpen) {
            upgradeOpen = false;
            upgrade.onHide();
            showRow(ROW_BUY, false);
            showRow(ROW_PARTS, false);
            // Zeros clear the upgrade preview from the stats panel.
            statsPanel.updatePowerBoost(0);
            statsPanel.updateWeightBoost(0);
            statsPanel.updateGripBoost(0);
            statsPanel.showTuningBonus(0);
        }
        if (paintOpen) {
            paintOpen = false;
            // Ends any hold and saves pending paint before the slider hides.
            slider.resetDrag();
            sliderHeld = false;
            savePaint();
            slider.onHide();
            slider.setEnabled(false);
            showRow(ROW_PAINT, false);
        }
    }

    private void showRow(int row, boolean show) {
        for (int i = 0; i < buttons[row].length; i++) {
            if (show) {
                buttons[row][i].show();
            } else {
                buttons[row][i].hide();
            }
        }
        // Focus cannot stay on a hidden row, so it moves to the menu row.
        if (!show && focusRow == row) {
            setFocus(ROW_MENU);
        }
    }

    private boolean rowVisible(int row) {
        for (int i = 0; i < buttons[row].length; i++) {
            if (buttons[row][i].isVisible()) {
                return true;
            }
        }
        return false;
    }

    // moves the keyboard focus to a row (-1: the carousel); the paint row also lights the slider
    private void setFocus(int row) {
        // The carousel (-1) has no button to deselect.
        if (focusRow >= 0) {
            buttons[focusRow][buttonIndex[focusRow]].deselect();
        } else {
            carousel.setEnabled(false);
        }
        slider.setHighlighted(row == ROW_PAINT);
        focusRow = row;
        if (row < 0) {
            carousel.setEnabled(true);
        } else {
            buttons[row][buttonIndex[row]].select();
        }
    }

    /**
     * The first button that takes the press keeps it and every later one is deselected; else
     * the hue slider (while painting), the stats panel and the carousel get it in that order.
     */
    public final void onTouchDown(Renderer renderer, float x, float y) {
        boolean consumed = false;
        for (int i = 0; i < buttons.length; i++) {
            for (int j = 0; j < buttons[i].length; j++) {
                // Only the first button to take the press keeps it; every later one is deselected,
                // so at most one stays selected.
                if (!consumed) {
                    consumed = buttons[i][j].onPress(x, y);
                } else {
                    buttons[i][j].deselect();
                }
            }
        }
        // Short-circuit order: the slider is only tried while painting, and the carousel only gets
        // what the stats panel leaves.
        if (!consumed && !(paintOpen && slider.handleTouch(renderer, x, y)) && !statsPanel.onTouchDown(renderer, x, y)) {
            carousel.onTouchDown(renderer, x, y);
        }
    }

    public final void onTouchUp(Renderer renderer, float x, float y) {
        for (int i = 0; i < buttons.length; i++) {
            for (int j = 0; j < buttons[i].length; j++) {
                // Only the first button that takes the release gets it.
                if (buttons[i][j].onRelease(renderer, x, y)) {
                    return;
                }
            }
        }
        if (!statsPanel.onTouchUp(renderer, x, y)) {
            carousel.onTouchUp(renderer, x, y);
        }
    }

    /**
     * 1 and 6 move between rows with a visible button, through the carousel (-1); 2 and 5 move
     * within a row, wrapping past hidden buttons, or on the paint row turn the hue while held;
     * 8 and -6 press the focused button.
     */
    public final void onKeyPressed(Renderer renderer, int key) {
        if (key == 1 || key == 6) {
            int row = focusRow;
            do {
                row += key == 1 ? -1 : 1;
                // Going up from the carousel wraps to the last row, and going past the last row
                // wraps to the carousel. The loop always ends, since -1 stops it.
                if (row < -1) {
                    row = buttons.length - 1;
                } else if (row >= buttons.length) {
                    row = -1;
                }
            } while (row != -1 && !rowVisible(row));
            setFocus(row);
        } else if (focusRow == -1) {
            carousel.onNavigate(renderer, key);
        } else if (key == 2 || key == 5) {
            if (focusRow == ROW_PAINT) {
                slider.handleDrag(key);
                // The hold lasts until any key is released, and onKeyReleased then saves.
                sliderHeld = true;
                return;
            }
            MenuItem[] row = buttons[focusRow];
            int i = buttonIndex[focusRow];
            do {
                // row.length - 1 steps back without going negative. The loop ends because the
                // focused row always has a visible button.
                i = (i + (key == 5 ? 1 : row.length - 1)) % row.length;
            } while (!row[i].isVisible());
            row[buttonIndex[focusRow]].deselect();
            buttonIndex[focusRow] = i;
            row[i].select();
        } else if (key == 8 || key == -6) {
            buttons[focusRow][buttonIndex[focusRow]].click(renderer);
            // The click may move the focus (closing a panel does), so this selects the button at
            // the focus as it is afterwards.
            buttons[focusRow][buttonIndex[focusRow]].select();
        }
    }

    public final void onKeyReleased(Renderer renderer, int key) {
        if (sliderHeld) {
            slider.resetDrag();
            sliderHeld = false;
            savePaint();
        }
    }

    public final boolean onBack(Renderer renderer) {
        // Back closes an open panel first and stays on this screen.
        if (upgradeOpen || paintOpen) {
            closePanels();
            return true;
        }
        gameState.setScreen(new MainMenuScreen(), false);
        return true;
    }
}
