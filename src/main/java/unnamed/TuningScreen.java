/*
 * Runs the tuning editor for the current car: nitro duration, final drive and gear ratios live in
 * the values array and appear as nine labelled rows with a slider, beside six preset slots and two
 * test-drive buttons. enter works on a copy of the current car kept in the static sharedSettings
 * and builds the presets, buttons, rows and slider sprites. Touch and key handlers either change
 * values directly or set dragState, which update turns into timed repeats; every value change
 * passes through clampValues and then updateSelection. copyValuesToPreset writes values back into
 * sharedSettings before a test race, a save, a buy or an apply. onBack offers to buy or apply the
 * tuning before leaving, and the leaving paths clear sharedSettings.
 */
package unnamed;


import java.util.Vector;

public final class TuningScreen implements Screen, Touchable {

    private GameState gameState;
    /**
     * Static, so edits outlive one visit to the screen: enter keeps it while the current car has
     * the same kind, and discard, buy and apply reset it to null so the next visit starts again
     * from the current car.
     */
    private static CarSlot sharedSettings;
    /**
     * Loaded for the car kind with sharedSettings' upgrades; its gear count and hasNitro decide
     * which rows are active and how long the saved gear array is.
     */
    private CarInfo profile;
    private static int SLOT_COUNT = 6;
    /**
     * Indexed by slot number; a null entry is an empty slot, shown grey and refused by Load. Slot
     * 0 holds the setup from getCar and cannot be saved over.
     */
    private TuningState[] presets;
    private int mode;
    /**
     * Index 0 is nitro in seconds, 1 is final drive, and 2 to 8 are gear ratios, so there is room
     * for seven gears. Entries that enter does not overwrite keep these starting numbers until
     * clampValues lifts them to at least 0.4.
     */
    private float[] values = { 3f, 0f, 0f, 0f, 0f, 0f, 0.4f, 0.4f, 0.4f };
    /**
     * Row under the cursor, kept within 0 to 8 by update and by the touch and key handlers.
     */
    private int selectedIndex = 0;
    private Sprite graphPanel;
    private TextLabel titleLabel;
    private MenuItem[] topButtons, bottomButtons, slotButtons, allButtons;
    private MenuItem infoButton;
    private TextLabel[] settingLabels;
    private Sprite[] handles;
    /**
     * graphTop and graphHeight bound the band in which rows are visible; scrolling in update, the
     * row hit test and resetState all test label Y against it.
     */
    private int graphTop, graphHeight;
    private Sprite sliderFrame;
    private TextLabel valueTitle, valueLabel;
    private Sprite sliderKnob, sliderTrack;
    private Sprite cursorPanel;
    private MenuItem saveConfirmButton, loadConfirmButton, okButton, buyButton, discardButton, applyButton, addRpButton;
    /**
     * 0 when nothing is held; otherwise the held handle's index plus one, which update repeats
     * until a touch or key release sets it back to 0.
     */
    private int dragState;
    /**
     * Earliest time, in milliseconds, at which update may repeat each handle's step. The entries
     * start at 0, so the first step after a press happens on the next update.
     */
    private long[] repeatTimes = new long[4];
    // mode values:
    // 0 - main buttons
    // 1 - preset save/load buttons
    // 2 - slot selection
    // 3 - slider editing
    // 4 - info button
    private int topSelected = 0, bottomSelected = 1, slotSelected = 0, activeSlot = 0;
    /**
     * Toggled by the select key in mode 3; while true, keys 1, 6, 2 and 5 drive the four handles
     * through dragState instead of moving focus.
     */
    private boolean editMode = false;
    
    
    
    public final void enter(Renderer r, GameState game)
    {
        gameState = game;
        // Edits go into the result of copy rather than into the object returned by getCurrentCar.
        CarSlot car = gameState.getCurrentCar().copy();
        
        // Re-entering with a car of the same kind keeps the earlier edits in sharedSettings; a car
        // of a different kind replaces them.
        if (sharedSettings == null) 
        {
            sharedSettings = car;
        } 
        else 
        {
            if (car.kind != sharedSettings.kind) 
            {
                sharedSettings = car;
            }
        }
        
        profile = gameState.loadCarInfo(r, sharedSettings.kind, null);
        profile.setUpgrades(sharedSettings.getUpgrades());
        
        presets = new TuningState[SLOT_COUNT];
        CarInfo stockProfile = sharedSettings.getCar(gameState);
        // presets[0] is the stock setup taken from getCar, and its gear ratio array is copied
        // so that later edits do not change the profile's own array.
        if ((stockProfile != null)) 
        {
            presets[0] = sharedSettings.toTuningState();
            presets[0].nitroMs = stockProfile.getNitroMs();
            presets[0].finalDrive = stockProfile.getFinalDrive();
            float[] gearRatios = stockProfile.getGearRatios();
            presets[0].gearRatios = new float[gearRatios.length];
            for (int i = 0; i < gearRatios.length; ++i) { presets[0].gearRatios[i] = gearRatios[i]; }
        }
        
        // Saved presets from the game state go into the slot given by their own index, so that
        // index must be between 0 and 5. Presets for other car kinds are skipped, and a later
        // entry with the same index replaces an earlier one.
        Vector pr = gameState.getTuningPresets();
        for (int i = 0; i < pr.size(); ++i) 
        {
            TuningState ts = (TuningState)pr.elementAt(i);
            if (ts.kind != sharedSettings.kind) 
            {
                continue;
            }
            presets[ts.index] = ts;
        }
        
        // If there are no saved gear ratios, the editor starts from the profile's defaults. nitroMs
        // is stored in milliseconds and shown in seconds, so 3500 ms becomes 3.5.
        if (sharedSettings.gearRatios == null) 
        {
            values[0] = profile.getNitroMs() / 1000f;
            values[1] = profile.getFinalDrive();
            // Gear i goes into values[i + 2]; for example, a five-gear profile fills values[2] to
            // values[6].
            for (int i = 2; i < profile.getGearRatios().length + 2; ++i) 
            {
                values[i] = profile.getGearRatios()[i - 2];
            }                
        } else {
            values[0] = sharedSettings.nitroMs / 1000f;
            values[1] = sharedSettings.finalDrive;
            for (int i = 2; i < sharedSettings.gearRatios.length + 2; ++i) 
            {
                values[i] = sharedSettings.gearRatios[i - 2];
            }
        }
        
        topButtons = new MenuItem[4];
        topButtons[0] = new MenuItem(Text.get("TXT_HINT"), r, gameState, this);
        topButtons[1] = new MenuItem(Text.get("TXT_PRESETS"), r, gameState, this);
        topButtons[2] = new MenuItem(Text.get("TXT_TEST") + " 1/4", r, gameState, this);
        topButtons[3] = new MenuItem(Text.get("TXT_TEST") + " 1/2", r, gameState, this);
        // Matches topSelected's starting value of 0, just as Load below matches bottomSelected's
        // starting value of 1.
        topButtons[0].select();
        
        bottomButtons = new MenuItem[2];
        bottomButtons[0] = new MenuItem(Text.get("TXT_SAVE_LABEL"), r, gameState, this);
        bottomButtons[1] = new MenuItem(Text.get("TXT_LOAD_LABEL"), r, gameState, this);
        bottomButtons[1].select();
        
        slotButtons = new MenuItem[SLOT_COUNT];
        
        // Order matters: onTouchDown offers a press to the top buttons, then the bottom buttons,
        // then the slots, and finally the info button, and the first one that takes it wins.
        allButtons = new MenuItem[topButtons.length + bottomButtons.length + slotButtons.length + 1];
        
        // All buttons share the first button's width and are laid right to left, 65 px in from the
        // right edge with 5 px gaps. For an 800 px screen and 100 px buttons, the x positions run
        // 635, 530, 425 and 320 for buttons 3 down to 0.
        int bw = topButtons[0].getWidth();
        int bx = r.getWidth() - 60 - 5 - bw;
        int by = r.getHeight() - topButtons[0].getHeight() - 4;
        for (int i = topButtons.length - 1; i >= 0; --i, bx -= bw + 5) 
        {
            topButtons[i].setPosition(bx, by);
            allButtons[i] = topButtons[i];
        }
        
        // The bottom buttons are placed at the same row and x positions as the top ones. They
        // begin hidden through hide and are swapped in by preset mode.
        bx = r.getWidth() - 60 - 5 - bw;
        for (int i = bottomButtons.length - 1; i >= 0; --i, bx -= bw + 5) 
        {
            bottomButtons[i].setPosition(bx, by);
            bottomButtons[i].hide();
            allButtons[topButtons.length + i] = bottomButtons[i];
        }
            
        infoButton = new MenuItem("I..", r, game, this);
        // Sits in the top-right corner, 5 px in from the edge; clicking it opens dialog 102
        // through MainMenu.
        infoButton.setPosition(r.getWidth() - 5 - infoButton.getWidth(), 6);
        allButtons[allButtons.length - 1] = infoButton;
        
        r.clear(0xFF000000);
        
        Sprite header = r.createRect(1, 1, r.getWidth() - 2, infoButton.getHeight() + 10, -3355444, false, 1);
        // The graph panel fills the space between the header and the button row, leaving a 10 px
        // margin above the buttons.
        graphPanel = r.createRect(1, 1 + header.getHeight(), r.getWidth() - 2, r.getHeight() - (1 + header.getHeight() + topButtons[0].getHeight() + 10), -3355444, false, 1);
        
        // Handles 0 and 1 are up and down arrows below the rows, and 2 and 3 are left and right
        // arrows beside them. Their indices are the ones update uses: 0 moves up a row, 1 moves
        // down a row, 2 lowers the value and 3 raises it.
        handles = new Sprite[4];
        int y = graphPanel.getY() + graphPanel.getHeight() - 18;
        int x = r.getWidth() / 2 - 20;
        handles[0] = r.createTriangle(x, y, x + 10, y + 10, x - 10, y + 10, -14580804, true, 1);
        x += 40;
        handles[1] = r.createTriangle(x, y + 10, x + 10, y, x - 10, y, -14580804, true, 1);
        y -= 5;
        int hx = handles[0].getX() - 20;
        handles[2] = r.createTriangle(hx, y, hx, y + 20, hx - 10, y + 10, -14580804, true, 1);
        hx = handles[1].getX() + handles[1].getWidth() + 20;
        handles[3] = r.createTriangle(hx, y, hx, y + 20, hx + 10, y + 10, -14580804, true, 1);
        
        // Slots form a grid of three columns and two rows. xPad is a quarter of the leftover
        // width, which gives four equal gaps; yPad is a third of the leftover height. Slot 4 lands
        // in column 1 of row 1.
        int xPad = (graphPanel.getWidth() - (allButtons[0].getWidth() * 3)) >> 2;
        int yPad = (graphPanel.getHeight() - (allButtons[0].getHeight() << 1)) / 3;
        x = graphPanel.getX() + xPad;
        y = graphPanel.getY() + yPad;
        int firstSlot = topButtons.length + bottomButtons.length;
        for (int i = 0; i < slotButtons.length; ++i) 
        {
            slotButtons[i] = new MenuItem(Text.get("TXT_TUNING_SLOT_NAME_" + (1 + i)), r, gameState, this);
            slotButtons[i].setPosition(x + (i % 3) * (allButtons[0].getWidth() + xPad), y + (i / 3) * (allButtons[0].getHeight() + yPad));
            allButtons[firstSlot + i] = slotButtons[i];
        }
        
        // graphHeight is the space from the panel top down to the slider frame, which is three
        // lines tall above the side handles. For a 20 px line and 130 px of space, fits is 6, the
        // 10 px remainder is halved to 5, and that 5 becomes the top margin.
        graphHeight = handles[2].getY() - 3 - (Font2.getLineHeight() * 3) - graphPanel.getY();
        int fits = graphHeight / Font2.getLineHeight();
        int gapy = graphHeight - fits * Font2.getLineHeight();
        gapy = gapy >> 1;
        graphTop = graphPanel.getY() + gapy;
        
        settingLabels = new TextLabel[9];
        // Each row label's Y is the bottom of its line, so row i sits at graphTop plus (i + 1)
        // line heights; the cursor and the touch hit test also treat label Y that way.
        y = graphTop + Font2.getLineHeight();
        for (int i = 0; i < settingLabels.length; ++i, y += Font2.getLineHeight()) 
        {
            TextLabel mainText = new TextLabel(Text.get("TXT_SETTING_NAME_" + (1 + i)));
            r.addLabel(mainText);
            
            mainText.setPosition(graphPanel.getX() + 10, y);
            
            // Rows past the profile's gear count are greyed, and so is row 0 when the profile
            // has no nitrous. Such rows still exist and can still be selected.
            boolean disabled = i >= profile.getGearRatios().length + 2 || i == 0 && !profile.hasNitro();
            if (disabled) 
            {
                mainText.setColor(-7829368);
            }
            
            TextLabel value;
            if (i == 0) 
            {
                // The nitro row shows seconds and 300 divided by those seconds; 3.0 s reads as
                // 3.00 s @ 100%.
                value = new TextLabel(MessageBuilder.getInstance().format("%.2f s @ %.0f").append(values[i]).append(300f / values[i]).toString() + "%", graphPanel.getWidth() - 20, 0);
                value.setColor(disabled ? -7829368 : -1123669).setAlignment(8);
                r.addLabel(value);
            } 
            else 
            {
                value = new TextLabel(MessageBuilder.getInstance().format("%.3f").append(values[i]).toString(), graphPanel.getWidth() - 20, 0);
                value.setColor(disabled ? -7829368 : -1123669).setAlignment(8);
                r.addLabel(value);
            }
            
            // The value text is child 0 of its row label, and updateSelection and refreshLabel
            // read it back from there.
            mainText.addChild(value);
            settingLabels[i] = mainText;
            
            // Rows that do not fit in the band start hidden; update shows them by scrolling every
            // row a line at a time.
            if (i >= fits) 
            {
                settingLabels[i].setVisible(false);
            }
        }
        
        cursorPanel = r.createRect(graphPanel.getX() + 2, 0, graphPanel.getWidth() - 4, Font2.getLineHeight(), -16776961, true, 1);
        // Centres the title line in the header; the bounds stop short of the info button.
        titleLabel = new TextLabel("", header.getX() + 10, header.getY() + (header.getHeight() - Font2.getLineHeight()) / 2 + Font2.getLineHeight());
        r.addLabel(titleLabel);
        titleLabel.setBounds(titleLabel.getX(), titleLabel.getY() - titleLabel.getHeight(), header.getWidth() - 20 - infoButton.getWidth(), titleLabel.getHeight());
        // On the first call, sliderFrame is still null here, so resetState skips updateSelection;
        // the call at the end of enter does that work once the slider exists.
        resetState();
        
        sliderFrame = r.createRect(graphPanel.getX() + 2, handles[2].getY() - 3 - Font2.getLineHeight() * 3, graphPanel.getWidth() - 4, Font2.getLineHeight() * 3, -14580804, false, 2);
        
        valueTitle = new TextLabel("", 5, Font2.getLineHeight());
        r.addLabel(valueTitle);
        
        // valueTitle, valueLabel and the track all become children of sliderFrame below, and the
        // knob becomes a child of the track.
        valueLabel = new TextLabel("", sliderFrame.getWidth() - 5, Font2.getLineHeight()).setAlignment(8);
        r.addLabel(valueLabel);
        
        sliderTrack = r.createRect(5, Font2.getLineHeight(), sliderFrame.getWidth() - 10, Font2.getLineHeight(), -7829368, true, 4);
        Sprite trackFrame = r.createRect(0, 0, sliderTrack.getWidth(), sliderTrack.getHeight(), -12303292, false, 6);
        Sprite trackLine = r.createRect(2, sliderTrack.getHeight() / 2, sliderTrack.getWidth() - 4, 2, -12303292, true, 6);
        sliderTrack.addChild(trackFrame);
        sliderTrack.addChild(trackLine);
        
        sliderKnob = r.createRect(1, 1, 3, sliderTrack.getHeight() - 1, -1, true, 8);
        Sprite knobFrame = r.createRect(-1, -1, sliderKnob.getWidth() + 1, sliderKnob.getHeight() + 1, -65536, false, 7);
        
        sliderKnob.addChild(knobFrame);
        sliderTrack.addChild(sliderKnob);
        
        sliderFrame.addChild(valueTitle);
        sliderFrame.addChild(valueLabel);
        sliderFrame.addChild(sliderTrack);
        
        updateSelection();
    }
    

    /**
     * Brings the UI in line with selectedIndex and its value: cursor bar, row and slider text,
     * knob position, and whether the info button, slider and handles are visible. The disabled
     * rule is the same one enter uses to grey rows.
     */
    private void updateSelection() {

        boolean disabled = selectedIndex >= profile.getGearRatios().length + 2 || selectedIndex == 0 && !profile.hasNitro();
        
        TextLabel selectedUI = settingLabels[selectedIndex];
        cursorPanel.setY(selectedUI.getY() - Font2.getLineHeight());
        
        TextLabel selectedValueUI = (TextLabel)selectedUI.getChildren().elementAt(0);
        valueTitle.setText(selectedUI.getText());
        valueTitle.setColor(disabled ? -7829368 : -1);
        
        // Builds the text in the shared MessageBuilder instance and reads it back with toString
        // just below, so the row and the slider show the same text.
        if (selectedIndex == 0) 
        {
            MessageBuilder.getInstance().format("%.2f s @ %.0f%").append(values[selectedIndex]).append(300f / values[selectedIndex]);
        } 
        else 
        {
            MessageBuilder.getInstance().format("%.3f").append(values[selectedIndex]);
        }
        
        selectedValueUI.setText(MessageBuilder.getInstance().toString());
        valueLabel.setText(selectedValueUI.getText());
        valueLabel.setColor(disabled ? -7829368 : -1);
        
        // Maps a value from 0 to 5 linearly across the usable track. With the track at x 5, width
        // 300 and a 3 px knob, a value of 2.5 gives 5 + 295 × 0.5, which truncates to 152.
        // onTouchDown uses the inverse formula.
        int x = (int)(sliderTrack.getX() + (sliderTrack.getWidth() - sliderKnob.getWidth() - 2) * values[selectedIndex] / 5.0f);
        sliderKnob.setX(x);
        
        if (disabled) 
        {
            infoButton.hide();
        } 
        else 
        {
            infoButton.show();
        }
        
        sliderKnob.setVisible(!disabled);
        sliderTrack.setVisible(!disabled);
                
        handles[2].setVisible(!disabled);
        handles[3].setVisible(!disabled);
        
        // The up arrow hides on the first row and the down arrow on the last, after disabled has
        // set the side arrows.
        handles[0].setVisible(selectedIndex > 0);
        handles[1].setVisible(selectedIndex < settingLabels.length - 1);
    }
    

    /**
     * Identifies the click by comparing source with each known button by identity. Dialog buttons
     * are recreated every time their dialog opens, so only the newest instance of each matches.
     */
    public final void onClick(Renderer r, Object source) 
    {
        if (source == infoButton) 
        {
            MainMenu.instance.showDialog(102);
        }
        if (source == addRpButton) 
        {
            gameState.setScreen(new PurchaseScreen(this.getClass()), false);
            r.closeDialog();
            return;
        }
        // The top buttons in order are the hint dialog, preset mode, a quarter-mile test and a
        // half-mile test.
        if (source == topButtons[0]) 
        {
            Dialog dialog = new Dialog(r, gameState, 
                    Text.get("TXT_HINT"), 
                    Text.get("TXT_TUNING_INFO_1A"), 
                    1, true);
            okButton = new MenuItem(Text.get("TXT_OK"), r, gameState, this);
            dialog.addButton(okButton);
            r.showDialog(dialog);
            return;
        }
        // Switches to mode 1: the editor parts are hidden and the save/load and slot buttons
        // shown. Empty slots turn grey, and the active slot is coloured last so it shows blue even
        // when empty.
        if (source == topButtons[1]) 
        {
            mode = 1;
            sliderFrame.setVisible(false);
            infoButton.hide();
            cursorPanel.setVisible(false);            
            for (int i = 0; i < handles.length; ++i) { handles[i].setVisible(false); }
            for (int i = 0; i < topButtons.length; ++i) { topButtons[i].hide(); }
            for (int i = 0; i < bottomButtons.length; ++i) { bottomButtons[i].show(); }
            bottomButtons[bottomSelected].select();
            for (int i = 0; i < settingLabels.length; ++i) { settingLabels[i].setVisible(false); }
            for (int i = 0; i < slotButtons.length; ++i) { 
                slotButtons[i].deselect();
                slotButtons[i].show();
                if (presets[i] == null) { slotButtons[i].setColor(-7829368); }
                if (activeSlot == i) { slotButtons[i].setColor(-16776961); }
            }
            titleLabel.setText(Text.get("TXT_TUNING_PRESETS"));
            return;
        }
        if (source == topButtons[2] || source == topButtons[3]) 
        {
            // Writes the edited values into sharedSettings first, because the race is given that
            // same object as its car.
            copyValuesToPreset();
            
            RaceScreen race = new RaceScreen();
            race.careerLevel = 0; race.betAmount = 0;            
            race.setTransition(source == topButtons[2] ? TransitionType.QUARTER_MILE : TransitionType.HALF_MILE);
            race.testDrive = true;
            race.car = sharedSettings;
            race.tuning = new TuningState(profile.getKind(), sharedSettings.getUpgrades());
            gameState.setScreen(race, false);
            return;
        }
        if (source == bottomButtons[0]) 
        {
            // Slot 0 holds the setup from getCar and cannot be overwritten.
            if (activeSlot == 0)
            {
                gameState.showMessage(Text.get("TXT_CANT_SAVE_SETTINGS"));
                return;
            }
            
            String message = MessageBuilder.getInstance().format(Text.get("TXT_OCERWRITE_SETTINGS_QUESTION"))
                    .append(Text.get("TXT_TUNING_SLOT_NAME_" + (activeSlot + 1)))
                    .append(1)
                    .toString();
            
            Dialog dialog = new Dialog(r, gameState, 
                    Text.get("TXT_CONFIRMATION"), 
                    message, 
                    true);
            saveConfirmButton = new MenuItem(Text.get("TXT_SAVE_LABEL"), r, gameState, this);
            dialog.addButton(saveConfirmButton);
            r.showDialog(dialog);
            return;
        }
        if (source == bottomButtons[1]) 
        {
            if (presets[activeSlot] == null) 
            {
                gameState.showMessage(Text.get("TXT_SLOT_EMPTY"));
                return;
            }
            
            Dialog dialog = new Dialog(r, gameState, 
                    Text.get("TXT_CONFIRMATION"), 
                    Text.get("TXT_REPLACE_SETTINGS_QUESTION"), 
                    1, true);
            loadConfirmButton = new MenuItem(Text.get("TXT_LOAD_LABEL"), r, gameState, this);
            dialog.addButton(loadConfirmButton);
            r.showDialog(dialog);
            return;
        }
        // Converts sharedSettings into a preset stamped with the active slot and with its entries
        // cleared. The loop does not stop at the first match, so every stored preset with the same
        // kind and slot is replaced; if none matches, the preset is added.
        if (source == saveConfirmButton) 
        {
            copyValuesToPreset();
            presets[activeSlot] = sharedSettings.toTuningState();
            presets[activeSlot].index = activeSlot;
            presets[activeSlot].entries.removeAllElements();
            
            boolean replace = true;
            for (int i = 0; i < gameState.getTuningPresets().size(); ++i) 
            {
                TuningState ts = (TuningState)gameState.getTuningPresets().elementAt(i);
                if (ts.kind != sharedSettings.kind) continue;
                if (ts.index != activeSlot) continue;
                gameState.getTuningPresets().setElementAt(presets[activeSlot], i);
                replace = false;
            }
            if (replace) 
            {
                gameState.getTuningPresets().addElement(presets[activeSlot]);
            }
            
            gameState.showMessage(Text.get("TXT_PRESETS_SAVED"));
            r.closeDialog();
            return;
        }
        if (source == loadConfirmButton) 
        {
            // A preset with no entries gets one SettingEntry per profile upgrade. Paint, decal,
            // race record, mileage, price and ownership are then copied from the car in the game
            // state, so those fields follow the car rather than the preset.
            sharedSettings = presets[activeSlot].toCarSlot();
            if (sharedSettings.entries.isEmpty()) 
            {
                for (int i = 0; i < profile.getUpgrades().length; ++i) 
                {
                    sharedSettings.entries.addElement(new SettingEntry(i, profile.getUpgrades()[i]));
                }
            }
            
            CarSlot slot = gameState.getCurrentCar();
            sharedSettings.bodyRed = slot.bodyRed; sharedSettings.bodyGreen = slot.bodyGreen; sharedSettings.bodyBlue = slot.bodyBlue;
            sharedSettings.rimRed = slot.rimRed; sharedSettings.rimGreen = slot.rimGreen; sharedSettings.rimBlue = slot.rimBlue;
            sharedSettings.decal = slot.decal;
            sharedSettings.wins = slot.wins;
            sharedSettings.losses = slot.losses;
            sharedSettings.mileage = slot.mileage;
            sharedSettings.purchasePrice = slot.purchasePrice;
            sharedSettings.owned = slot.owned;
            sharedSettings.tuningOwned = slot.tuningOwned;

            values[0] = sharedSettings.nitroMs / 1000f;
            values[1] = sharedSettings.finalDrive;
            // This assumes the loaded preset has gear ratios. toCarSlot of a preset saved by this
            // screen always carries them.
            for (int i = 2; i < sharedSettings.gearRatios.length + 2; ++i) 
            {
                values[i] = sharedSettings.gearRatios[i - 2];
            }
            
            for (int i = 0; i < values.length; ++i) 
            {
                refreshLabel(i);
            }
            
            gameState.showMessage(MessageBuilder.getInstance().format(Text.get("TXT_PRESETS_LOADED")).append(Text.get("TXT_TUNING_SLOT_NAME_" + (activeSlot + 1))).toString());
            r.closeDialog();            
            // Returns from preset mode to the editor once the loaded values are shown.
            resetState();
            return;
        }
        if (source == okButton) 
        {
            r.closeDialog();
            return;
        }
        if (source == discardButton) 
        {
            sharedSettings = null;
            gameState.setScreen(new MenuScreen(), false);
            r.closeDialog();
            return;
        }
        // tuningOwned is OR-ed in, so applying keeps an earlier purchase and buying sets it. The
        // price is profile price × tuningPriceFactor / 10, truncated; a price of 5000 with a
        // factor of 2 costs 1000.
        if (source == buyButton || source == applyButton) 
        {
            copyValuesToPreset();
            sharedSettings.tuningOwned |= source == buyButton;
            gameState.saveCar(sharedSettings);
            if (source == buyButton) 
            {
                int tuningPrice = (int)(profile.getPrice() * Config.tuningPriceFactor / 10f);
                gameState.spend(0, tuningPrice);
            }
            sharedSettings = null;
            gameState.setScreen(new MenuScreen(), false);
            r.closeDialog();
            return;
        }
        
        // A slot click only moves the active slot: the old slot goes back to grey if empty or
        // black if filled, and the new one turns blue.
        for (int i = 0; i < slotButtons.length; ++i) 
        {
            if (slotButtons[i] != source) 
            {
                continue;
            }
            slotButtons[activeSlot].setColor(presets[activeSlot] == null ? -7829368 : 0xFF000000);
            activeSlot = i;
            slotButtons[activeSlot].setColor(-16776961);
            return;
        }
    }
    

    public final void update(Renderer r, long dt)
    {
        // Only a held handle does anything here; dt is not used to scale the steps.
        if (dragState == 0) 
        {
            return;
        }
        
        int handle = dragState - 1;
        
        long timer = repeatTimes[handle];
        // Handles 0 and 1 move one row every 250 ms while held. When the newly selected row leaves
        // the band, every row shifts by one line height and each row's visibility is worked out
        // again from the band.
        if ((handle == 0 || handle == 1) && timer < System.currentTimeMillis() ) 
        {
            repeatTimes[handle] = System.currentTimeMillis() + 250L;
            if (handle == 0 && selectedIndex >= 0) 
            {
                --selectedIndex;
                if (selectedIndex < 0) 
                {
                    selectedIndex = 0;
                }
                if (settingLabels[selectedIndex].getY() < graphTop + Font2.getLineHeight()) 
                {
                    for (int i = 0; i < settingLabels.length; ++i) 
                    {
                        settingLabels[i].setY(settingLabels[i].getY() + Font2.getLineHeight());
                        settingLabels[i].setVisible(settingLabels[i].getY() > graphTop && settingLabels[i].getY() < graphPanel.getY() + graphHeight);
                    }
                }
            } 
            else 
            {
                ++selectedIndex;
                if (selectedIndex > settingLabels.length - 1) 
                {
                    selectedIndex = settingLabels.length - 1;
                }
                if (settingLabels[selectedIndex].getY() > graphPanel.getY() + graphHeight)
                {
                    for (int i = 0; i < settingLabels.length; ++i) 
                    {
                        settingLabels[i].setY(settingLabels[i].getY() - Font2.getLineHeight());
                        settingLabels[i].setVisible(settingLabels[i].getY() > graphTop && settingLabels[i].getY() < graphPanel.getY() + graphHeight);
                    }
                }
            }
        }
        // Handles 2 and 3 step the value by 0.01 every 100 ms, and clampValues then enforces the
        // ranges and gear order.
        if ((handle == 2 || handle == 3) && timer < System.currentTimeMillis()) 
        {
            repeatTimes[handle] = System.currentTimeMillis() + 100L;
            values[selectedIndex] += handle == 2 ? -0.01f : 0.01f;
            clampValues(selectedIndex);
        }
        // Runs on every update while something is held, even when no repeat time has passed.
        updateSelection();
    }
    

    /**
     * Shows the slider frame and all four handles in the active colour while a drag or keyboard
     * edit is in progress, and in the normal colour otherwise.
     */
    private void setControlsActive(boolean enabled) 
    {
        sliderFrame.setColor(enabled ? -252119 : -14580804);
        for (int i = 0; i < handles.length; ++i) { handles[i].setColor(enabled ? -252119 : -14580804); }
    }
    

    public final void onTouchDown(Renderer r, float x, float y) 
    {
        boolean handled = false;
        for (int i = 0; i < allButtons.length; ++i) 
        {
            if (!handled) 
            {
                // The first button that accepts the press stops the search; every later button is
                // deselected.
                handled = allButtons[i].onPress(x, y);
            } 
            else 
            {
                allButtons[i].deselect();
            }
        }
        if (handled) 
        {
            return;
        }
        
        // In preset modes only the buttons react to touch.
        if (mode == 1 || mode == 2) 
        {
            return;
        }
        for (int i = 0; i < handles.length; ++i) 
        {
            // The handles accept touches 10 px outside their shape, and dragState lets update
            // repeat their action until release.
            if (handles[i].contains(x, y, 10.0f)) 
            {
                dragState = i + 1;
                setControlsActive(true);
                return;
            }
        }
        
        if (sliderTrack.contains(x, y, 15.0f)) 
        {            
            setControlsActive(true);
            // The inverse of updateSelection's knob formula, with 15 px of slack around the track.
            // Touching at x 152.5 on the 300 px track from that example gives 2.5 before clamping.
            values[selectedIndex] = 5f * (x - sliderTrack.getX()) / (sliderTrack.getWidth() - sliderKnob.getWidth() - 2);
            clampValues(selectedIndex);
            updateSelection();
            return;
        }
        
        setControlsActive(false);
        
        if (y > graphTop && y < graphTop + graphHeight) 
        {
            for (int i = 0; i < settingLabels.length; ++i) 
            {
                // A row is hit when y lies between the label's Y minus its height and the label's
                // Y.
                if (y < settingLabels[i].getY() - settingLabels[i].getHeight() || y > settingLabels[i].getY()) 
                {
                    continue;
                }
                selectedIndex = i;
                updateSelection();
                return;
            }
        }
    }

    public final void onTouchUp(Renderer r, float x, float y)
    {
        // When a button takes the release, the method returns without clearing dragState.
        for (int i = 0; i < allButtons.length; ++i) 
        {
            if (allButtons[i].onRelease(r, x, y))
            {
                return;
            }
        }
        dragState = 0;
        setControlsActive(false);
    }
    
    public final float getSelectedValue() 
    {
        return values[selectedIndex];
    }
    
    /**
     * Each row has a range: nitro 2 to 5, final drive 1 to 5 and gears 0.4 to 5. A value outside
     * its own row's range can still pass the last test, and clampValues then pulls it in; 1.5 on
     * row 0 ends up as 2.
     */
    public final boolean setSelectedValue(float value){
        boolean valid = false;
        if (selectedIndex == 0 && value >= 2.0f && value <= 5.0f) 
        {
            valid = true;
        } 
        else if (selectedIndex == 1 && value >= 1.0f && value <= 5.0f)
        {
            valid = true;
        } 
        else if ((value >= 0.4f && value <= 5.0f))
        {
            valid = true;
        }
        if (valid) 
        {
            values[selectedIndex] = value;
            clampValues(selectedIndex);
            updateSelection();
        }
        return valid;
    }
    
    
    /**
     * Rewrites one row's value text from values. clampValues uses it for neighbours it changes and
     * the load path uses it for every row; the selected row's text is redrawn by updateSelection.
     */
    private void refreshLabel(int index) 
    {
        TextLabel display = (TextLabel)settingLabels[index].getChildren().elementAt(0);
        if (index == 0) 
        {
            MessageBuilder.getInstance().format("%.2f s @ %.0f%").append(values[index]).append(300f / values[index]);
        } 
        else 
        {
            MessageBuilder.getInstance().format("%.3f").append(values[index]);
        }
        
        display.setText(MessageBuilder.getInstance().toString());
    }
    
    private void clampValues(int index) 
    {
        boolean raised = false;
        
        // Clamps every row, not only index. It then keeps the gear ratios from rising from row 2
        // downward: a row lifted above the row before it lifts that earlier row, and from index
        // onward a row pulls a larger next row down to its own value. Raising row 4 to 2.2 over a
        // row 3 of 2.0 lifts row 3 to 2.2; lowering row 3 to 1.0 over a row 4 of 1.5 drops row 4
        // to 1.0.
        values[0] = Math.min(Math.max(values[0], 2f), 5f);
        values[1] = Math.min(Math.max(values[1], 1f), 5f);
        
        for (int i = 2; i < values.length; ++i) 
        {
            values[i] = Math.min(Math.max(values[i], 0.4f), 5f);
            
            if (i >= 3 && values[i - 1] < values[i]) 
            {
                values[i - 1] = values[i];
                refreshLabel(i - 1);
                raised = true;
            }

            if (i < values.length - 1 && i >= index && values[i + 1] > values[i]) 
            {
                values[i + 1] = values[i];
                refreshLabel(i + 1);
            }
            
            // Once raised is set it stays true, so each later pass of the loop calls clampValues again.
            // This recursion has no bound of its own; it stops only because the values settle.
            if (raised) 
            {
                clampValues(index);
            }
        }
    }
    
    private void copyValuesToPreset() 
    {
        // Seconds become milliseconds rounded half up: 3.4565 s gives 3456.5, which floors to 3457
        // after the 0.5 is added.
        sharedSettings.nitroMs = (int)Math.floor((values[0] * 1000f) + 0.5f);
        sharedSettings.finalDrive = values[1];
        
        // The stored array has the profile's gear count, so value rows beyond that count are not
        // saved.
        sharedSettings.gearRatios = new float[profile.getGearRatios().length];
        for (int i = 2; i < profile.getGearRatios().length + 2; ++i) 
        {
            sharedSettings.gearRatios[i - 2] = values[i];
        }
    }
    

    public final boolean onBack(Renderer r) 
    {
        // In preset modes, back only returns to the editor.
        if (mode == 1 || mode == 2) 
        {
            resetState();
            return true;
        }
        
        CarSlot car = gameState.getCurrentCar();
        if (car == null) 
        {
            return true;
        }
        
        if (!car.tuningOwned) 
        {
            // Buying is offered only when cash is not negative and getRespect is at least the
            // price; otherwise the dialog offers to add RP. Clearing buyButton first means the
            // dialog gets a Buy button only when this call creates one.
            int tuningPrice = (int)(profile.getPrice() * Config.tuningPriceFactor / 10f);
            buyButton = null;
            
            Dialog d;
            if (gameState.getCash() >= 0 && gameState.getRespect() >= tuningPrice) 
            {
                d = new Dialog(r, gameState, Text.get("TXT_CONFIRMATION"),
                        MessageBuilder.getInstance().format(Text.get("TXT_TUNING_PACKAGE_COST")).append(tuningPrice).toString(),
                        1, true);
                buyButton = new MenuItem(Text.get("TXT_BUY"), r, gameState, this);
            } 
            else 
            {
                d = new Dialog(r, gameState, Text.get("TXT_NOT_MONEY"),
                        MessageBuilder.getInstance().format(Text.get("TXT_NOT_RP"))
                            .append(Text.get("TXT_TUNING_PACKAGE")).toString(),
                        1, true);
                addRpButton = new MenuItem(Text.get("TXT_ADD_RP"), r, gameState, this);
                d.addButton(addRpButton);
            }
            
            discardButton = new MenuItem(Text.get("TXT_DISCARD"), r, gameState, this);
            d.addButton(discardButton);
            if (buyButton != null) 
            {
                d.addButton(buyButton);
            }
            
            r.showDialog(d);
        } 
        else 
        {
            Dialog d = new Dialog(r, gameState, 
                    Text.get("TXT_APPLY_SETTINGS"), 
                    Text.get("TXT_APPLY_SETTINGS_MSG"), 
                    1, true);
            
            applyButton = new MenuItem(Text.get("TXT_APPLY"), r, gameState, this);
            // Dismiss reuses discardButton, so onClick treats it exactly like discard.
            discardButton = new MenuItem(Text.get("TXT_DISMISS"), r, gameState, this);
            
            d.addButton(discardButton);
            d.addButton(applyButton);
            r.showDialog(d); 
        }
        return true;
    }

    /**
     * Puts the screen back in mode 0: the editor parts are shown, the preset parts hidden and the
     * title set to the car name. Only rows inside the band are made visible, so rows scrolled out
     * of it stay hidden. The null checks cover the call from enter made before the slider sprites
     * exist.
     */
    private void resetState() 
    {
        mode = 0;
        if (sliderFrame != null) 
        {
            sliderFrame.setVisible(true);
        }
        if (cursorPanel != null) 
        {
            cursorPanel.setVisible(true);
        }
        for (int i = 0; i < handles.length; ++i) 
        {
            handles[i].setVisible(true);
        }
        infoButton.show();
        for (int i = 0; i < topButtons.length; ++i) 
        {
            topButtons[i].show();
        }
        for (int i = 0; i < bottomButtons.length; ++i) 
        {
            bottomButtons[i].hide();
        }
        for (int i = 0; i < settingLabels.length; ++i) 
        {
            if (settingLabels[i].getY() > graphTop && settingLabels[i].getY() < graphPanel.getY() + graphHeight) 
            {
                settingLabels[i].setVisible(true);
            }
        }
        for (int i = 0; i < slotButtons.length; ++i) 
        {
            slotButtons[i].hide();
        }
        titleLabel.setText(profile.getName());
        if (sliderFrame != null) 
        {
            updateSelection();
        }
    }

    public final void onKeyReleased(Renderer r, int key)
    {
        // Any key release ends a key-driven handle repeat.
        dragState = 0;
    }
    

    // Keys 1 and 6 move between rows, 2 and 5 move within a row, 8 and -6 select.
    public final void onKeyPressed(Renderer r, int key) 
    {
        // Picks the focus list and index for the mode; modes 3 and 4 have no list, so items stays
        // null there.
        int index = 0;
        MenuItem[] items = null;
        switch (mode) 
        {
            case 1:
                index = bottomSelected; items = bottomButtons;
                break;
            case 2:
                index = slotSelected; items = slotButtons;
                break;
            case 3:
            case 4:
                break;
            default:
                index = topSelected; items = topButtons;
                break;
        }
        int prev = index;
        
        if (key != 1 && key != 6) 
        {
            if (key == 2) 
            {
                if (mode == 3) 
                {
                    if (editMode && handles[2].isVisible()) 
                    {
                        dragState = 3;
                    }
                } 
                else if (mode != 4) 
                {
                    // In modes 0 and 1, key 2 wraps from the first item to the last. In the slot
                    // grid it wraps within a row: from column 0 it goes to column 2 of the same
                    // row, so index 0 goes to 2 and index 3 goes to 5.
                    --index;
                    if (mode != 2) 
                    {
                        if (index < 0) 
                        {
                            index = items.length - 1;
                        }
                    } 
                    else if (prev == 0 || prev == 3) 
                    {
                        index += 3;
                    }
                }
            } 
            else if (key == 5) 
            {
                if (mode == 3) 
                {
                    if (editMode && handles[3].isVisible()) 
                    {
                        dragState = 4;
                    }
                } 
                else if (mode != 4) 
                {
                    // In the slot grid, key 5 wraps from column 2 back to column 0 of the same
                    // row: 2 goes to 0 and 5 goes to 3.
                    ++index;
                    if (mode != 2) 
                    {
                        if (index > items.length - 1) 
                        {
                            index = 0;
                        }
                    } 
                    else if (prev == 2 || prev == items.length - 1) 
                    {
                        index -= 3;
                    }
                }
            } 
            else if (key == 8 || key == -6) 
            {
                if (mode == 3) 
                {
                    // Toggles keyboard editing; the frame is set to the active colour afterwards,
                    // so it stays highlighted in mode 3 either way.
                    editMode = !editMode;
                    setControlsActive(editMode);
                    sliderFrame.setColor(-252119);
                } 
                else if (mode == 4) 
                {
                    infoButton.click(r);
                    infoButton.select();
                } 
                else 
                {
                    items[index].click(r);
                    items[index].select();
                }
            }
        } 
        else if (mode == 1) 
        {
            // From the save/load row, either vertical key moves into the slot grid at the active
            // slot.
            mode = 2;
            bottomButtons[bottomSelected].deselect();
            slotSelected = activeSlot;
            slotButtons[slotSelected].select();
        } 
        else if (mode == 2) 
        {
            // Key 1 on the top row or key 6 on the bottom row leaves the grid for save/load; any
            // other vertical key moves three slots up or down.
            if (index < 3 && key == 1 || index > 2 && key == 6) 
            {
                mode = 1;
                slotButtons[slotSelected].deselect();
                bottomButtons[bottomSelected].select();
            } 
            else 
            {
                index += key == 1 ? -3 : 3;
            }
        }
        else if (mode == 0) 
        {
            // From the buttons, key 1 goes to the slider; key 6 goes to the info button when it is
            // shown, or to the slider otherwise.
            topButtons[topSelected].deselect();
            if (key == 1) 
            {
                mode = 3;
                sliderFrame.setColor(-252119);
            } 
            else 
            {
                if (infoButton.isVisible()) 
                {
                    mode = 4;
                    infoButton.select();
                } 
                else 
                {
                    mode = 3;
                    sliderFrame.setColor(-252119);
                }
            }
        } 
        else if (mode == 3) 
        {
            // While editing, key 1 and key 6 hold the up and down row handles; otherwise key 1
            // leaves the slider for the info button when it is shown, and key 6 leaves it for the
            // buttons.
            if (key == 1) 
            {
                if (editMode) 
                {
                    dragState = 1;
                } 
                else 
                {
                    sliderFrame.setColor(-14580804);
                    if (infoButton.isVisible()) 
                    {
                        mode = 4;
                        infoButton.select();
                    } 
                    else 
                    {
                        mode = 0;
                        topButtons[topSelected].select();
                    }
                }
            } 
            else 
            {
                if (editMode) 
                {
                    dragState = 2;
                } 
                else 
                {
                    sliderFrame.setColor(-14580804);
                    mode = 0;
                    topButtons[topSelected].select();
                }
            }
        } 
        else if (mode == 4) 
        {
            infoButton.deselect();
            if (key == 1) 
            {
                topButtons[topSelected].select();
                mode = 0;
            } 
            else 
            {
                mode = 3;
                sliderFrame.setColor(-252119);
            }
        }
        
        // Moves the highlight and stores the new index in the field for the current mode; in modes
        // 3 and 4 the index never changes.
        if (prev != index) 
        {
            items[prev].deselect();
            items[index].select();
            switch (mode) 
            {
                case 0: topSelected = index; break;
                case 1: bottomSelected = index; break;
                case 2: slotSelected = index; break;
            }
        }
    }

}
