/*
 * Shows a 200-pixel-wide panel for upgrading one part of a car. It holds the part icon framed at
 * its level, five level pips, the stage, the cash and respect cost of the next level, the effect
 * on the car's class, and a two-line description. setCar stores the car and fills the panel at
 * once. selectNext and selectPrevious only queue a part, and update applies the queue on its next
 * call once a car is set. update also moves the panel to the TimedWidget's current position every
 * frame, and removeWidgets releases what the constructor registered with the renderer.
 */
package unnamed;

import java.util.Vector;

public final class UpgradeScreen extends TimedWidget {
    /**
     * The index order of these names is the part index also used by partSprites, Config.partNames
     * and Config.upgradeDescriptions. In upgradeColors, index 0 is the unlit pip colour and 1 to 5
     * are the lit colours by pip position.
     */
    private final static String[] upgradePartNames = new String[]{"engine", "turbo", "filter", "nitro", "gruz", "tire"};
    private final static int[] upgradeColors = new int[]{-13487566, -16732160, -5197824, -5210112, -5218304, -5242880};

    /**
     * Static, and recomputed by every constructor from the current font line height.
     */
    private static int layoutHeight;

    private Sprite panel;
    private Sprite panelBorder;
    private Sprite[] partSprites;
    private Image2[] partIcons;
    private TextLabel partTitle;
    private TextLabel stageLabel;
    private TextLabel costLabel;
    private TextLabel rpLabel;
    private TextLabel effectLabel;
    private TextLabel[] descriptionLines;
    private Sprite[] levelPips;
    /**
     * Part whose icon is visible and whose details the panel shows.
     */
    private int selectedPart = 0;
    /**
     * Part queued by selectNext or selectPrevious, or -1 when nothing is queued.
     */
    private int pendingPart = -1;
    private CarInfo carInfo;

    public UpgradeScreen(Renderer renderer, GameState gameState, int posX, int screenY, int shownX, int shownY) {
        super(gameState, -200, 0, shownX, shownY);

        // Adds up the panel's vertical bands: 85 fixed pixels plus five font lines, so a 16-pixel
        // line gives 165.
        layoutHeight = 5 + Font2.getLineHeight() + 5 + 60 + 5 + 5 + (Font2.getLineHeight() << 2) + 5;
        // Subtraction binds before the shift, so the panel is centred vertically: a 320-pixel
        // screen and a 165-pixel panel give (320 - 165) >> 1 = 77.
        this.shownY = this.hiddenY = renderer.getHeight() - layoutHeight >> 1;
        this.y = this.hiddenY;
        this.panel = renderer.createRect(0, 0, 200, layoutHeight, -16777216, true, 11);
        // Outline inset by 1 pixel inside the 200-wide panel.
        this.panelBorder = renderer.createRect(1, 1, 197, layoutHeight - 3, -3355444, false, 12);
        this.panel.addChild(this.panelBorder);
        this.partTitle = new TextLabel(Text.get("TXT_UPGRADE"), 5.0F, 5 + Font2.getLineHeight());
        this.partTitle.setBounds(5, 5, 90, Font2.getLineHeight());
        renderer.addLabel(this.partTitle);
        this.panel.addChild(this.partTitle);
        this.stageLabel = (new TextLabel(Text.get("TXT_STAGE"), 195.0F, 5 + Font2.getLineHeight())).setAlignment(8);
        this.stageLabel.setBounds(105, 5, 90, Font2.getLineHeight());
        renderer.addLabel(this.stageLabel);
        this.panel.addChild(this.stageLabel);
        this.partIcons = new Image2[upgradePartNames.length];
        this.partSprites = new Sprite[upgradePartNames.length];

        for (int part = 0; part < this.partIcons.length; ++part) {
            this.partIcons[part] = renderer.loadImage(new StringBuffer().append("graphics/menu/upg_").append(upgradePartNames[part]).append(".png").toString());
            // Every part icon shares the same spot at x 100; only the selected part's sprite is
            // made visible.
            this.partSprites[part] = renderer.createSprite(this.partIcons[part], 100, 10 + Font2.getLineHeight() + 30, 12);
            this.partSprites[part].setLayer(1);
            this.partSprites[part].setAnchor(3);
            // Each icon texture holds five frames, one per upgrade level; refreshDetails picks
            // frame level - 1.
            this.partSprites[part].setFrameGrid(1, 5);
            this.partSprites[part].setFrame(0);
            this.partSprites[part].setVisible(false);
            this.panel.addChild(this.partSprites[part]);
        }

        levelPips = new Sprite[5];
        int pipX = 55;
        int pipY = 10 + Font2.getLineHeight() + 60;

        for (int pip = 0; pip < levelPips.length; ++pip) {
            // Five 18-pixel pips side by side from x 55, covering 55 to 145, all starting in the
            // unlit colour.
            this.levelPips[pip] = renderer.createRect(pipX, pipY, 18, 5, upgradeColors[0], true, 13);
            this.panel.addChild(this.levelPips[pip]);
            pipX += 18;
        }

        int firstRowY = pipY + (5 + Font2.getLineHeight());
        descriptionLines = new TextLabel[2];
        // Cost and respect share one row; refreshDetails sets their x so that the pair is centred
        // together.
        this.costLabel = new TextLabel("", 0.0F, firstRowY);
        renderer.addLabel(this.costLabel);
        this.panel.addChild(this.costLabel);
        this.rpLabel = (new TextLabel("", 0.0F, firstRowY)).setColor(-7676417);
        renderer.addLabel(this.rpLabel);
        this.panel.addChild(this.rpLabel);
        int secondRowY = firstRowY + Font2.getLineHeight();
        // x 100 is the middle of the 200-pixel panel. The effect line and both description lines
        // use it, each bounded to 190 pixels.
        this.effectLabel = new TextLabel("", 100.0F, secondRowY).setAlignment(1);
        this.effectLabel.setBounds(5, secondRowY - Font2.getLineHeight(), 190, Font2.getLineHeight());
        renderer.addLabel(this.effectLabel);
        this.panel.addChild(this.effectLabel);
        int thirdRowY = secondRowY + Font2.getLineHeight();
        this.descriptionLines[0] = new TextLabel("", 100.0F, thirdRowY).setAlignment(1);
        this.descriptionLines[0].setBounds(5, thirdRowY - Font2.getLineHeight(), 190, Font2.getLineHeight());
        renderer.addLabel(this.descriptionLines[0]);
        this.panel.addChild(this.descriptionLines[0]);
        int fourthRowY = thirdRowY + Font2.getLineHeight();
        this.descriptionLines[1] = new TextLabel("", 100.0F, fourthRowY).setAlignment(1);
        this.descriptionLines[1].setBounds(5, fourthRowY - Font2.getLineHeight(), 190, Font2.getLineHeight());
        renderer.addLabel(this.descriptionLines[1]);
        this.panel.addChild(this.descriptionLines[1]);
        // Queues part 0, so the first update after setCar makes its sprite visible.
        this.pendingPart = 0;
        this.duration = 2000.0F;
        this.panel.setPosition(this.hiddenX, this.hiddenY);
    }

    public final void update(Renderer renderer, long deltaTime) {
        super.update(renderer, deltaTime);
        this.panel.setPosition(this.x, this.y);
        // A pending part selection is applied once car data is available
        if(this.carInfo != null && this.pendingPart != -1) {
            // Hides the old part's icon before switching, so only one icon shows at a time.
            this.partSprites[this.selectedPart].setVisible(false);
            this.selectedPart = this.pendingPart;
            this.pendingPart = -1;
            this.refreshDetails(renderer);
            this.partSprites[this.selectedPart].setVisible(true);
        }

    }

    /**
     * Needs carInfo to be set. Reads the part's stored level, treating 0 as 1, and shows what
     * buying the next level costs and changes.
     */
    private void refreshDetails(Renderer renderer) {
        // Update the upgrade panel UI with current part info
        partTitle.setText(Config.partNames[selectedPart]);

        int currentUpgradeLevel = Math.max(carInfo.getUpgrades()[selectedPart], 1);

        // Update progress indicators
        for(int i = 0; i < 5; ++i) {
            // Pip i is lit when the level exceeds i + 1, so level 1 lights none and level 3 lights
            // pips 0 and 1 in colours 1 and 2.
            levelPips[i].setColor(currentUpgradeLevel > i + 1 ? upgradeColors[i + 1] : upgradeColors[0]);
        }

        // A level above 5 counts as fully upgraded: the texts are cleared and the level is clamped
        // to 5, so the icon frame stays within its five frames.
        if(currentUpgradeLevel > 5) {
            stageLabel.setText(Text.get("TXT_MAX_UPGRADE_REACHED"));
            currentUpgradeLevel = 5;
            costLabel.setText("");
            rpLabel.setText("");
            effectLabel.setText("");
            descriptionLines[0].setText("");
            descriptionLines[1].setText("");
        } else {
            stageLabel.setText((new StringBuffer()).append(Text.get("TXT_STAGE")).append(" ").append(currentUpgradeLevel).toString());
            int carModelId = this.carInfo.getKind();

            // Cost and respect are looked up for level + 1, the next stage.
            int cashNeeded = (int)Config.getUpgradeCost(carModelId, selectedPart, currentUpgradeLevel + 1);
            int rpNeeded = Config.getUpgradeRespect(carModelId, selectedPart, currentUpgradeLevel + 1);

            // Centres the combined cost-and-respect text in the panel. The shift applies after the
            // subtraction, so a 120-pixel string gives (200 - 120) >> 1 = 40.
            int xOffset = 200 - Font2.stringWidth((new StringBuffer()).append("$").append(cashNeeded).append(" ").append(Text.get("TXT_RP")).append(" ").append(rpNeeded).toString()) >> 1;

            costLabel.setText((new StringBuffer()).append("$").append(cashNeeded).append(" ").toString());
            costLabel.setX(xOffset + panel.getX());
            rpLabel.setText((new StringBuffer()).append(Text.get("TXT_RP")).append(" ").append(rpNeeded).toString());
            // The respect label starts where the cost label ends; the cost text's trailing space
            // separates the two.
            rpLabel.setX(costLabel.getX() + costLabel.getWidth());

            // Both labels change colour together and count as affordable only when cash and
            // respect are both enough.
            costLabel.setColor(cashNeeded <= gameState.getCash() && rpNeeded <= gameState.getRespect() ? -1 : -65536);
            rpLabel.setColor(cashNeeded <= gameState.getCash() && rpNeeded <= gameState.getRespect() ? -7676417 : -65536);

            int currentClass = this.carInfo.getLevel();
            // Compares the car's level with the level its price would reach after adding this
            // upgrade's cash cost; the class shown is 1-based.
            int newClass = CarInfo.levelForValue(this.carInfo.getPrice() + cashNeeded);
            if(currentClass == newClass) {
                this.effectLabel.setText((new StringBuffer()).append(Text.get("TXT_CAR_STAYS")).append(" ").append(currentClass + 1).toString());
            } else {
                this.effectLabel.setText((new StringBuffer()).append(Text.get("TXT_CAR_ADVANCES")).append(" ").append(newClass + 1).toString());
            }

            this.effectLabel.setColor(currentClass != newClass ? -65536 : -1);

            // Description for the next level wrapped to 190 pixels; only the first two lines are
            // shown, and missing lines are blanked.
            Vector descriptionText = renderer.wrapText(Config.upgradeDescriptions[selectedPart][currentUpgradeLevel + 1], 190, 0, ' ');

            for(int line = 0; line < 2; ++line) {
                descriptionLines[line].setText(line >= descriptionText.size() ? "" : (String)descriptionText.elementAt(line));
            }
        }

        // Frames are 0-based, so level 1 shows frame 0 and the clamped maximum shows frame 4.
        partSprites[selectedPart].setFrame(currentUpgradeLevel - 1);
    }

    public final boolean onTouchDown(Renderer renderer, float x, float y) {
        return false;
    }

    public final boolean onTouchUp(Renderer renderer, float x, float y) {
        return false;
    }

    /**
     * Uses the widget's current x and y, so buttons follow the panel's position at the moment of
     * the call. Sell sits 25 pixels right of the panel's left edge and buy 140 pixels further
     * right, both one font line plus 30 pixels below the panel top.
     */
    public final void layoutButtons(MenuItem buy, MenuItem sell) {
        int buttonY = this.y + 5 + Font2.getLineHeight() + 5 + 30 - 10;
        int buttonX = this.x + 55 - 30;
        sell.setPosition(buttonX, buttonY);
        buy.setPosition(buttonX + 90 + 50, buttonY);
    }

    /**
     * Steps from the queued part if one is pending, otherwise from the shown one, so repeated
     * calls before the next update add up. From part 5 the next part wraps to 0.
     */
    public final void selectNext(Renderer renderer) {
        int nextPart = selectedPart + 1;
        if (pendingPart != -1) {
            nextPart = pendingPart + 1;
        }

        if (nextPart >= partSprites.length) {
            nextPart = 0;
        }

        pendingPart = nextPart;
    }

    /**
     * Mirrors selectNext: from part 0 it wraps to the last part, 5.
     */
    public final void selectPrevious(Renderer renderer) {
        int previousPart = selectedPart - 1;
        if (pendingPart != -1) {
            previousPart = pendingPart - 1;
        }

        if (previousPart < 0) {
            previousPart = partSprites.length - 1;
        }

        pendingPart = previousPart;
    }

    public final void onShow() {
        super.onShow();
    }

    public final void onHide() {
        super.onHide();
    }

    /**
     * Refreshes at once instead of waiting for update, so the panel shows the new car's figures
     * for the current part.
     */
    public final void setCar(CarInfo carInfo, Renderer renderer) {
        this.carInfo = carInfo;
        refreshDetails(renderer);
    }

    public final int getSelectedPart() {
        return this.selectedPart;
    }

    /**
     * Releases every sprite, label and part texture created in the constructor.
     */
    public final void removeWidgets(Renderer renderer) {
        renderer.remove(panel);
        renderer.remove(panelBorder);
        
        for (int i = 0; i < partSprites.length; ++i) {
            renderer.remove(partSprites[i]);
        }

        for (int i = 0; i < levelPips.length; ++i) {
            renderer.remove(levelPips[i]);
        }

        renderer.removeLabel(partTitle);
        renderer.removeLabel(stageLabel);

        for (int i = 0; i < descriptionLines.length; ++i) {
            renderer.removeLabel(descriptionLines[i]);
        }

        renderer.removeLabel(costLabel);
        renderer.removeLabel(rpLabel);
        renderer.removeLabel(effectLabel);

        for (int i = 0; i < partIcons.length; ++i) {
            renderer.removeTexture(partIcons[i]);
        }
    }
}
