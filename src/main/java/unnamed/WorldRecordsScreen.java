/*
 * Shows world records in two linked lists and a car preview. The left list holds car slots,
 * optionally limited to one make. The right list holds the records stored for the selected car: up
 * to 20 rows, one per level and distance. The preview shows an owned car whose tuned level matches
 * the selected record, and the race button starts a world-record race with that car. Saved record
 * data is read on a background thread started in enter, and update loads it on the screen's own
 * loop. Touch and key handlers only set held flags and focus; update turns held flags into one
 * step every 250 ms. rebuildRecordList and refreshRecords are cached on the selected car and
 * record indices.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public class WorldRecordsScreen implements Screen, Touchable, Runnable
{
    /**
     * Set only by the brand constructor. In enter it decides whether the filter is written to
     * settings or read back from them.
     */
    private boolean brandGiven = false;
    private Image2 trophyIcon;
    private MenuItem raceButton;
    private MenuItem filterButton;
    private MenuItem prevCarButton;
    private MenuItem nextCarButton;
    private GameState gameState;
    private String brandFilter;
    private Sprite carListPanel;
    private Sprite carListScrollbar;
    private Sprite carListUpArrow;
    private Sprite carListDownArrow;
    /**
     * Two labels per listed car: the name at index 2i and the detail at 2i+1. Car row i's name
     * label is therefore at i<<1, and the array runs parallel to carListIndices.
     */
    private TextLabel carListLabels[];
    /**
     * Car id of each row left after filtering. It is the car key passed to RecordTable.getRecord.
     */
    private int carListIndices[];
    /**
     * Rows that fit in the car panel. enter later caps this at the number of listed cars, so the
     * wrap-to-end scroll offset in update never goes negative.
     */
    private int visibleCarRows;
    private int selectedCarIndex;
    private int carListScrollOffset;
    private int carListTop;
    /**
     * Written once by run on the background thread. update consumes it, loads it and sets it back
     * to null.
     */
    private String savedRecordData;
    /**
     * The four repeat deadlines pair with the held flags. A value of 0 makes the next update step
     * at once. Otherwise update steps again only after the deadline passes, which gives one step
     * every 250 ms while input is held.
     */
    private long carDownRepeatTime;
    private boolean carUpHeld;
    private long recordUpRepeatTime;
    private boolean carDownHeld;
    private long carUpRepeatTime;
    private boolean recordDownHeld;
    private long recordDownRepeatTime;
    private boolean recordUpHeld;
    private Sprite recordPanel;
    private Sprite recordScrollbar;
    private Sprite recordUpArrow;
    private Sprite recordDownArrow;
    /**
     * Four labels per found record. With recordRowIcons holding one trophy sprite per record,
     * record row r uses labels 4r to 4r+3 and icon r.
     */
    private TextLabel recordLabels[];
    private Sprite recordRowIcons[];
    /**
     * Records found for the selected car, in slot order. It is null when the car has none, which
     * blocks the race button and record-list focus.
     */
    private RaceRecord worldRecords[];
    private int visibleRecordRows;
    private int selectedRecordIndex;
    private int recordScrollOffset;
    private int recordListTop;
    private int rowHeight;
    /**
     * Owned cars whose tuned level equals the selected record's level, or null when none match.
     * carPreviewIndex indexes it, and that car is the one raced.
     */
    private CarSlot ownedCars[];
    private int carPreviewIndex;
    /**
     * Record index that refreshRecords last handled. Setting it to -1 forces the next call to
     * recompute matching cars.
     */
    private int lastLoadedRecordIndex;
    // 0 filter, 1 previous car, 2 next car, 3 race, 4 car list, 5 record list
    private int focusedControl;
    private boolean carListFocused;
    private boolean recordListFocused;
    /**
     * Car index that rebuildRecordList last built rows for. The initial -1 forces the first build
     * in enter.
     */
    private int lastRenderedCarIndex;
    /**
     * Textures of the current preview. Together with carPreviewSprites (body, two disks, two
     * wheels) they are released by clearRecordPreview.
     */
    private Image2 carImages[];
    private Sprite carPreviewSprites[];
    

    /**
     * Leaves brandGiven false, so enter restores the filter last saved under "selwrecordbrand".
     */
    public WorldRecordsScreen()
    {
        brandGiven = false;
        carUpHeld = false;
        carDownHeld = false;
        recordDownHeld = false;
        recordUpHeld = false;
        lastLoadedRecordIndex = -1;
        focusedControl = 0;
        lastRenderedCarIndex = -1;
    }

    /**
     * Uses the given make as the car filter; null or empty lists every car. enter writes it to
     * settings.
     */
    public WorldRecordsScreen(String brand)
    {
        this();
        brandGiven = true;
        brandFilter = brand;
    }

    /**
     * Builds the whole layout: title bar, bottom buttons, car list, record list, and the first
     * record rows and preview for car 0. The reader thread starts before the layout so saved data
     * can load meanwhile.
     */
    public final void enter(Renderer renderer, GameState gameState)
    {
        trophyIcon = renderer.loadImage("graphics/menu/trophy.png").getFrame();
        (new Thread(this)).start();
        this.gameState = gameState;
        if(brandGiven)
        {
            // Null is stored as an empty string, and an empty filter also means no filtering when
            // read back.
            Settings.put("selwrecordbrand", brandFilter == null ? "" : brandFilter);
            Settings.save();
        } else
        {
            brandFilter = Settings.getString("selwrecordbrand");
        }
        int width = renderer.getWidth();
        int height = renderer.getHeight();
        renderer.clear(0xff000000);
        renderer.createRect(1, 1, width - 3, Font2.getLineHeight() + 1, 0xffcccccc, false, 1);
        TextLabel titleLabel = new TextLabel(Text.get("TXT_WORLDS_RECORDS"), 5F, 1 + Font2.getLineHeight());
        renderer.addLabel(titleLabel);
        filterButton = new MenuItem(Text.get("TXT_FILTER_CARS").toUpperCase(), renderer, gameState, this);
        filterButton.setPosition(5, height - filterButton.getHeight() - 4);
        filterButton.select();
        raceButton = new MenuItem(Text.get("TXT_RACE"), renderer, gameState, this);
        // The race button's right edge sits 65 px from the screen edge, on the same row as the
        // filter button.
        raceButton.setPosition((width -  60) - 5 - raceButton.getWidth(), filterButton.getY());
        // The previous-car arrow sits 15 px right of the filter button, vertically centred against
        // it through (height − 14) >> 1.
        prevCarButton = new MenuItem(renderer, this, filterButton.getX() + filterButton.getWidth() + 15, filterButton.getY() + ((filterButton.getHeight() - 14) >> 1), 7, 14, 2);
        nextCarButton = new MenuItem(renderer, this, raceButton.getX() - 26, prevCarButton.getY(), 7, 14, 1);
        // Height left for both lists: the screen minus the title bar (4 plus one line), the button
        // row and a 9 px margin.
        int listHeight = (height - (4 + Font2.getLineHeight()) - raceButton.getHeight()) - 9;
        int rowSpacing = Font2.getLineHeight() << 1;
        carListPanel = renderer.createRect(1, (4 + Font2.getLineHeight()), width / 3, listHeight, 0xff2183bc, false, 2);
        carListScrollbar = renderer.createRect(4, 0, width / 3 - 4, rowSpacing, 0xff2183bc, true, 3);
        // Example with a line height of 10: rowSpacing is 20. A listHeight of 200 gives (200 − 20)
        // / 20 = 9 rows.
        visibleCarRows = (listHeight - 20) / rowSpacing;
        // Centres the rows vertically in the panel. With the numbers above, the top is 14 + ((200
        // − 180) >> 1) = 24.
        carListTop = (4 + Font2.getLineHeight()) + ((listHeight - rowSpacing * visibleCarRows) >> 1);
        int rowTop = carListTop;
        Vector carSlots = gameState.getCarSlots();
        Vector labelVector = new Vector();
        Vector indexVector = new Vector();
        int filtered = 0;
        for(int i = 0; i < carSlots.size(); i++)
        {
            CarSlot carSlot = (CarSlot)carSlots.elementAt(i);
            // A null or empty filter lists every car slot. Otherwise only cars whose resolved make
            // equals the filter are kept.
            if(brandFilter != null && !brandFilter.equals("") && !carSlot.getCar(gameState).getMake().equals(brandFilter))
            {
                continue;
            }
            // Only rows inside the scroll window start visible. On a fresh screen the offset is 0,
            // so the first visibleCarRows cars show.
            boolean visible = filtered >= carListScrollOffset && filtered < carListScrollOffset + visibleCarRows;
            TextLabel nameLabel = new TextLabel(carSlot.getCar(gameState).getName(), 5F, rowTop + Font2.getLineHeight());
            renderer.addLabel(nameLabel);
            nameLabel.setBounds(nameLabel.getX(), nameLabel.getY() - nameLabel.getHeight(), (width / 3 - nameLabel.getX()) - 3, nameLabel.getHeight());
            nameLabel.setVisible(visible);
            labelVector.addElement(nameLabel);
            System.out.println(carSlot.displayName);
            // The += moves rowTop down one line so the detail label sits on the row's second line.
            // The later += adds another line, so each car takes exactly rowSpacing.
            TextLabel detailLabel = new TextLabel(carSlot.displayName, 20F, (rowTop += Font2.getLineHeight()) + Font2.getLineHeight());
            renderer.addLabel(detailLabel);
            detailLabel.setBounds(detailLabel.getX(), detailLabel.getY() - detailLabel.getHeight(), (width / 3 - detailLabel.getX()) - 3, detailLabel.getHeight());
            detailLabel.setVisible(visible);
            rowTop += Font2.getLineHeight();
            labelVector.addElement(detailLabel);
            indexVector.addElement(new Integer(carSlot.carId));
            filtered++;
        }

        carListLabels = new TextLabel[labelVector.size()];
        labelVector.copyInto(carListLabels);
        labelVector.removeAllElements();
        carListIndices = new int[indexVector.size()];
        for(int i = 0; i < indexVector.size(); i++)
        {
            carListIndices[i] = ((Integer)indexVector.elementAt(i)).intValue();
        }

        indexVector.removeAllElements();
        if(carListLabels.length > 0)
        {
            // Places the highlight bar at the top of the selected car's row: the name label's
            // baseline minus one line.
            carListScrollbar.setY(carListLabels[selectedCarIndex << 1].getY() - Font2.getLineHeight());
        }
        int arrowX = width / 6;
        carListUpArrow = renderer.createTriangle(arrowX, (4 + Font2.getLineHeight()) + 2, arrowX + 8, ((4 + Font2.getLineHeight()) + 2) + 8, arrowX - 8, ((4 + Font2.getLineHeight()) + 2) + 8, 0xff2183bc, true, 3);
        // The arrows appear only with more than one car. Touch and key handlers check arrow
        // visibility before setting held flags, so an empty or single list never scrolls.
        carListUpArrow.setVisible(carListIndices.length > 1);
        carListDownArrow = renderer.createTriangle(arrowX, ((4 + Font2.getLineHeight()) + listHeight) - 2 - 1, arrowX + 8, ((((4 + Font2.getLineHeight()) + listHeight) - 2) - 1) - 8, arrowX - 8, ((((4 + Font2.getLineHeight()) + listHeight) - 2) - 1) - 8, 0xff2183bc, true, 3);
        carListDownArrow.setVisible(carListIndices.length > 1);
        // Capping here keeps carListIndices.length − visibleCarRows non-negative for the wrap in
        // update. It also keeps touch selection inside the list.
        visibleCarRows = Math.min(visibleCarRows, carListIndices.length);
        // Record rows use the same two-line height as car rows.
        rowHeight = Font2.getLineHeight() << 1;
        recordPanel = renderer.createRect((width / 3 + 3), (4 + Font2.getLineHeight()), (width / 3 << 1) - 4, listHeight, 0xff2183bc, false, 2);
        recordScrollbar = renderer.createRect(recordPanel.getX() + 2, 0, recordPanel.getWidth() - 3, rowHeight, 0xff2183bc, true, 3);
        // Horizontal centre of the record panel, where both record arrows point.
        int splitX = recordPanel.getX() + (recordPanel.getWidth() >> 1);
        recordUpArrow = renderer.createTriangle(splitX, (4 + Font2.getLineHeight()) + 2, splitX + 8, ((4 + Font2.getLineHeight()) + 2) + 8, splitX - 8, ((4 + Font2.getLineHeight()) + 2) + 8, 0xff2183bc, true, 3);
        recordDownArrow = renderer.createTriangle(splitX, ((4 + Font2.getLineHeight()) + listHeight) - 2 - 1, splitX + 8, (((4 + Font2.getLineHeight()) + listHeight) - 2) - 1 - 8, splitX - 8, (((4 + Font2.getLineHeight()) + listHeight) - 2) - 1 - 8, 0xff2183bc, true, 3);
        // Unlike the car rows, this count is never capped at the record count. That is why update
        // and onTouchDown clamp record indices.
        visibleRecordRows = (listHeight - 20) / rowHeight;
        recordListTop = (4 + Font2.getLineHeight()) + ((listHeight - rowHeight * visibleRecordRows) >> 1);
        // rebuildRecordList already calls refreshRecords for record 0, so the next call returns
        // early because lastLoadedRecordIndex matches.
        rebuildRecordList(renderer);
        refreshRecords(renderer);
    }

    /**
     * Runs on the thread started in enter. Its only effect is handing the read data to update
     * through savedRecordData.
     */
    public void run()
    {
        savedRecordData = RecordTable.readSavedData();
    }

    public final void onClick(Renderer renderer, Object source)
    {
        if(source == filterButton)
        {
            // Opens the car list screen with this screen class as its back target. Returning
            // creates a new WorldRecordsScreen, which reads the chosen filter from settings.
            gameState.setScreen((new CarListScreen(true)).setBackScreen(WorldRecordsScreen.class), false);
            return;
        }
        if(source == prevCarButton)
        {
            // Steps backward through the matching owned cars, wrapping from the first to the last.
            // The preview is redrawn for the new car.
            carPreviewIndex--;
            if(carPreviewIndex < 0)
            {
                carPreviewIndex = ownedCars.length - 1;
            }
            // The preview is centred in the first width − 60 pixels and placed just above the
            // button row. refreshRecords uses the same position.
            showCarPreview(renderer, (renderer.getWidth() - 60) >> 1, renderer.getHeight() - 4 - 20 - 6, ownedCars[carPreviewIndex]);
            return;
        }
        if(source == nextCarButton)
        {
            carPreviewIndex++;
            if(carPreviewIndex >= ownedCars.length)
            {
                carPreviewIndex = 0;
            }
            showCarPreview(renderer, (renderer.getWidth() - 60) >> 1, renderer.getHeight() - 4 - 20 - 6, ownedCars[carPreviewIndex]);
            return;
        }
        if(source == raceButton)
        {
            // No records exist for the selected car, so there is nothing to race against.
            if(worldRecords == null)
            {
                gameState.showMessage(Text.get("TXT_NO_WR"));
                return;
            }
            if(ownedCars == null)
            {
                // The message ends with the selected record's level plus one.
                gameState.showMessage(MessageBuilder.getInstance().append(Text.get("TXT_DONT_HAVE_LEVEL_CAR")).append(worldRecords[selectedRecordIndex].getLevel() + 1).toString());
                return;
            }
            Settings.put("selwrecordbrand", brandFilter == null ? "" : brandFilter);
            Settings.save();
            RaceRecord record = worldRecords[selectedRecordIndex];
            RaceScreen race = new RaceScreen();
            // Example: a record level of 2 gives scoreFactors[2] × 300 × 3 = scoreFactors[2] ×
            // 900.
            race.reward = (int)(Config.scoreFactors[2] * 300F * (record.getLevel() + 1));
            race.careerEntry = 0;
            // The mode passed to submit is computed from the record's level, distance and car
            // index.
            int gameMode = ChecksumUtil.compute(record.getLevel(), record.getDistance(), record.getCarIndex());
            int result = race.submit(gameMode, gameState);
            race.worldRecordRace = true;
            // A version mismatch aborts before a car is selected or the screen changes.
            if(result == RaceScreen.VERSION_MISMATCH)
            {
                gameState.showMessage(Text.get("TXT_OPPONENT_HAS_NEWER_VERSION"));
                return;
            }
            // The previewed owned car becomes the current car for the race.
            gameState.selectCar(ownedCars[carPreviewIndex].kind);
            // Distance 400 picks the quarter-mile transition and any other distance the half-mile
            // one, matching the 1/4 and 1/2 labels built for 400 and 800 slots.
            if(record.getDistance() == 400)
            {
                race.setTransition(TransitionType.QUARTER_MILE);
            } else
            {
                race.setTransition(TransitionType.HALF_MILE);
            }
            race.worldRecordStart = true;
            race.setMessage(race.buildMessage());
            gameState.setScreen(race, false);
        }
    }

    /**
     * Each frame: load pending saved data, apply a repeat step to the car list, relayout and
     * rebuild records if needed, then do the same for the record list.
     */
    public final void update(Renderer renderer, long dt)
    {
        if(savedRecordData != null)
        {
            // Loads the data handed over by run. Clearing the field makes this happen once.
            RecordTable.loadRecords(savedRecordData, 0);
            savedRecordData = null;
        }
        int prevCarScroll = carListScrollOffset;
        int prevSelectedCar = selectedCarIndex;
        // Steps when the input was just pressed (deadline 0) or the 250 ms deadline has passed.
        if(carUpHeld && (carUpRepeatTime == 0L || carUpRepeatTime < System.currentTimeMillis()))
        {
            carUpRepeatTime = System.currentTimeMillis() + 250L;
            selectedCarIndex--;
            // Wrapping above the first car selects the last and scrolls to the last page. Example:
            // 12 cars and 9 rows give offset 3.
            if(selectedCarIndex < 0)
            {
                selectedCarIndex = carListIndices.length - 1;
                carListScrollOffset = carListIndices.length - visibleCarRows;
            } else
            if(selectedCarIndex < carListScrollOffset)
            {
                carListScrollOffset = selectedCarIndex;
            }
        }
        if(carDownHeld && (carDownRepeatTime == 0L || carDownRepeatTime < System.currentTimeMillis()))
        {
            // Moving below the window scrolls by one. Selection moves one row per step, so this
            // keeps the selected car on the bottom row; wrapping past the end returns to the top.
            carDownRepeatTime = System.currentTimeMillis() + 250L;
            selectedCarIndex++;
            if(selectedCarIndex >= carListIndices.length)
            {
                selectedCarIndex = 0;
                carListScrollOffset = 0;
            } else
            if(selectedCarIndex >= carListScrollOffset + visibleCarRows)
            {
                carListScrollOffset++;
            }
        }
        // After a scroll, rows inside the window are stacked again from carListTop, two lines
        // each, and all others are hidden.
        if(prevCarScroll != carListScrollOffset)
        {
            int rowIndex = 0;
            int rowY = carListTop;
            for(int i = 0; i < carListLabels.length; i += 2)
            {
                if(rowIndex >= carListScrollOffset && rowIndex < carListScrollOffset + visibleCarRows)
                {
                    carListLabels[i].setVisible(true);
                    carListLabels[i + 1].setVisible(true);
                    carListLabels[i].setY(rowY + Font2.getLineHeight());
                    rowY += Font2.getLineHeight();
                    carListLabels[i + 1].setY(rowY + Font2.getLineHeight());
                    rowY += Font2.getLineHeight();
                } else
                {
                    carListLabels[i].setVisible(false);
                    carListLabels[i + 1].setVisible(false);
                }
                rowIndex++;
            }

        }
        // Runs after the relayout because the bar reads the selected name label's new Y.
        if(selectedCarIndex != prevSelectedCar)
        {
            carListScrollbar.setY(carListLabels[selectedCarIndex << 1].getY() - Font2.getLineHeight());
            // Rebuilding resets the selected record to 0. It runs before prevSelectedRecord is
            // captured, so that reset does not trigger another refresh in this call.
            rebuildRecordList(renderer);
        }
        int prevRecordScroll = recordScrollOffset;
        int prevSelectedRecord = selectedRecordIndex;
        if(recordUpHeld && (recordUpRepeatTime == 0L || recordUpRepeatTime < System.currentTimeMillis()))
        {
            recordUpRepeatTime = System.currentTimeMillis() + 250L;
            selectedRecordIndex--;
            if(selectedRecordIndex < 0)
            {
                selectedRecordIndex = worldRecords.length - 1;
                // Math.max is needed because visibleRecordRows may exceed the record count.
                // Example: 3 records with 9 rows give offset 0, not −6.
                recordScrollOffset = Math.max(0, worldRecords.length - visibleRecordRows);
            } else
            if(selectedRecordIndex < recordScrollOffset)
            {
                recordScrollOffset = selectedRecordIndex;
            }
        }
        if(recordDownHeld && (recordDownRepeatTime == 0L || recordDownRepeatTime < System.currentTimeMillis()))
        {
            recordDownRepeatTime = System.currentTimeMillis() + 250L;
            selectedRecordIndex++;
            if(selectedRecordIndex >= worldRecords.length)
            {
                selectedRecordIndex = 0;
                recordScrollOffset = 0;
            } else
            if(selectedRecordIndex >= recordScrollOffset + visibleRecordRows)
            {
                recordScrollOffset++;
            }
        }
        if(prevRecordScroll != recordScrollOffset)
        {
            int rowIndex = 0;
            int rowY = recordListTop;
            // four labels per record row: level, distance, car name, time
            for(int i = 0; i < recordLabels.length; i += 4)
            {
                if(rowIndex >= recordScrollOffset && rowIndex < recordScrollOffset + visibleRecordRows)
                {
                    recordLabels[i].setVisible(true);
                    recordLabels[i + 1].setVisible(true);
                    recordLabels[i + 2].setVisible(true);
                    recordLabels[i + 3].setVisible(true);
                    recordRowIcons[rowIndex].setVisible(true);
                    // The trophy is centred vertically in the two-line row.
                    recordRowIcons[rowIndex].setY(rowY + ((rowHeight - trophyIcon.getHeight()) >> 1));
                    recordLabels[i].setY(rowY + Font2.getLineHeight());
                    recordLabels[i + 1].setY(rowY + Font2.getLineHeight());
                    recordLabels[i + 2].setY(rowY + Font2.getLineHeight());
                    rowY += Font2.getLineHeight();
                    // The level, distance and car labels share the first line, and the time label
                    // drops to the second.
                    recordLabels[i + 3].setY(rowY + Font2.getLineHeight());
                    rowY += Font2.getLineHeight();
                } else
                {
                    recordLabels[i].setVisible(false);
                    recordLabels[i + 1].setVisible(false);
                    recordLabels[i + 2].setVisible(false);
                    recordLabels[i + 3].setVisible(false);
                    recordRowIcons[rowIndex].setVisible(false);
                }
                rowIndex++;
            }

        }
        if(selectedRecordIndex != prevSelectedRecord)
        {
            // The bar's Y is the record's row within the window. Example: selection 5, offset 2
            // and rowHeight 20 give recordListTop + 60.
            recordScrollbar.setY(recordListTop + ((selectedRecordIndex - recordScrollOffset) * rowHeight));
            refreshRecords(renderer);
        }
    }

    /**
     * A press inside a list highlights it and either holds an arrow or selects the touched row. A
     * press outside a list resets its colours. The four buttons then get the press in order.
     */
    public final void onTouchDown(Renderer renderer, float x, float y)
    {
        if(carListPanel.contains(x, y, 0.0F))
        {
            carListPanel.setColor(0xfffc2729);
            carListScrollbar.setColor(0xfffc2729);
            carListUpArrow.setColor(0xfffc2729);
            carListDownArrow.setColor(0xfffc2729);
            // Arrow hits use a 10 px tolerance. A press elsewhere in the panel clears both held
            // flags.
            if(carListUpArrow.isVisible() && carListUpArrow.contains(x, y, 10F))
            {
                carUpHeld = true;
            } else
            {
                carUpHeld = false;
            }
            if(carListDownArrow.isVisible() && carListDownArrow.contains(x, y, 10F))
            {
                carDownHeld = true;
            } else
            {
                carDownHeld = false;
            }
            if(!carDownHeld && !carUpHeld && carListIndices.length > 0)
            {
                // Picks the row from the touch Y. Example: y = 70, carListTop = 24, line height 10
                // gives 46 / 20 = 2, so offset + 2. Touches above the top truncate toward zero and
                // are clamped to 0.
                int row = (int)((y - carListTop) / (Font2.getLineHeight() << 1));
                selectedCarIndex = carListScrollOffset + Math.max(0, Math.min(row, visibleCarRows - 1));
                carListScrollbar.setY(carListLabels[selectedCarIndex << 1].getY() - Font2.getLineHeight());
                rebuildRecordList(renderer);
            }
        } else
        {
            carListPanel.setColor(0xff2183bc);
            carListScrollbar.setColor(0xff2183bc);
            carListUpArrow.setColor(0xff2183bc);
            carListDownArrow.setColor(0xff2183bc);
        }
        if(recordPanel.contains(x, y, 0.0F))
        {
            recordPanel.setColor(0xfffc2729);
            recordScrollbar.setColor(0xfffc2729);
            recordUpArrow.setColor(0xfffc2729);
            recordDownArrow.setColor(0xfffc2729);
            if(recordUpArrow.isVisible() && recordUpArrow.contains(x, y, 10F))
            {
                recordUpHeld = true;
            } else
            {
                recordUpHeld = false;
            }
            if(recordDownArrow.isVisible() && recordDownArrow.contains(x, y, 10F))
            {
                recordDownHeld = true;
            } else
            {
                recordDownHeld = false;
            }
            if(!recordDownHeld && !recordUpHeld && worldRecords != null)
            {
                int row = (int)((y - recordListTop) / (Font2.getLineHeight() << 1));
                // The extra Math.min is needed because visibleRecordRows is not capped. A touch
                // below the last record selects the last record.
                selectedRecordIndex = Math.min(recordScrollOffset + Math.max(0, Math.min(row, visibleRecordRows - 1)), worldRecords.length - 1);
                recordScrollbar.setY(recordListTop + ((selectedRecordIndex - recordScrollOffset) * rowHeight));
                refreshRecords(renderer);
            }
        } else
        {
            recordPanel.setColor(0xff2183bc);
            recordScrollbar.setColor(0xff2183bc);
            recordUpArrow.setColor(0xff2183bc);
            recordDownArrow.setColor(0xff2183bc);
        }
        // The first button that reports the press ends the handler.
        if(filterButton.onPress(x, y))
        {
            return;
        }
        if(raceButton.onPress(x, y))
        {
            return;
        }
        if(prevCarButton.onPress(x, y))
        {
            return;
        }
        if(nextCarButton.onPress(x, y))
        {
            return;
        }
    }

    /**
     * Any release ends held scrolling and restores list colours. Resetting the deadlines to 0
     * makes the next press step immediately.
     */
    public final void onTouchUp(Renderer renderer, float x, float y)
    {
        carListPanel.setColor(0xff2183bc);
        carListScrollbar.setColor(0xff2183bc);
        carListUpArrow.setColor(0xff2183bc);
        carListDownArrow.setColor(0xff2183bc);
        carUpHeld = false;
        carDownHeld = false;
        carUpRepeatTime = 0L;
        carDownRepeatTime = 0L;
        recordPanel.setColor(0xff2183bc);
        recordScrollbar.setColor(0xff2183bc);
        recordUpArrow.setColor(0xff2183bc);
        recordDownArrow.setColor(0xff2183bc);
        recordUpHeld = false;
        recordDownHeld = false;
        recordUpRepeatTime = 0L;
        recordDownRepeatTime = 0L;
        // The release goes to the first button that reports handling it.
        if(filterButton.onRelease(renderer, x, y))
        {
            return;
        }
        if(raceButton.onRelease(renderer, x, y))
        {
            return;
        }
        if(prevCarButton.onRelease(renderer, x, y))
        {
            return;
        }
        if(nextCarButton.onRelease(renderer, x, y))
        {
            return;
        }
    }

    /**
     * Releasing any key stops every held scroll and resets its deadline.
     */
    public final void onKeyReleased(Renderer renderer, int key)
    {
        carUpHeld = false;
        carDownHeld = false;
        carUpRepeatTime = 0L;
        carDownRepeatTime = 0L;
        recordUpHeld = false;
        recordDownHeld = false;
        recordUpRepeatTime = 0L;
        recordDownRepeatTime = 0L;
    }

    /**
     * Keyboard navigation. Key 5 and key 2 move focus forward and back. Keys 1 and 6 move between
     * the button row and the lists, or scroll a focused list. Keys 8 and −6 activate the focused
     * control. Highlights follow the focus at the end.
     */
    public final void onKeyPressed(Renderer renderer, int key)
    {
        int prevFocus = focusedControl;
        // While a list is focused, every key except the activate keys only drives its scrolling.
        // Key 1 holds up, key 6 holds down, and any other key clears both. Focus can leave only
        // after activating again to unfocus.
        if(carListFocused && key != 8 && key != -6)
        {
            if(key == 1 && carListUpArrow.isVisible())
            {
                carUpHeld = true;
            } else
            {
                carUpHeld = false;
            }
            if(key == 6 && carListDownArrow.isVisible())
            {
                carDownHeld = true;
            } else
            {
                carDownHeld = false;
            }
        } else
        if(recordListFocused && key != 8 && key != -6)
        {
            if(key == 1 && recordUpArrow.isVisible())
            {
                recordUpHeld = true;
            } else
            {
                recordUpHeld = false;
            }
            if(key == 6 && recordDownArrow.isVisible())
            {
                recordDownHeld = true;
            } else
            {
                recordDownHeld = false;
            }
        } else
        if(key == 5)
        {
            // Cycles the buttons 0 → 1 → 2 → 3 → 0. If the previous-car arrow is hidden, focus
            // jumps from 0 straight to 3; both arrows are shown and hidden together.
            if(focusedControl >= 0 && focusedControl <= 3)
            {
                focusedControl++;
                if(focusedControl > 3)
                {
                    focusedControl = 0;
                } else
                if(focusedControl == 1 && !prevCarButton.isVisible())
                {
                    focusedControl = 3;
                }
            } else
            {
                // Within the lists, key 5 and key 2 both switch between list 4 and list 5.
                focusedControl = focusedControl == 4 ? 5 : 4;
            }
        } else
        if(key == 2)
        {
            if(focusedControl >= 0 && focusedControl <= 3)
            {
                focusedControl--;
                if(focusedControl < 0)
                {
                    focusedControl = 3;
                } else
                if(focusedControl == 2 && !nextCarButton.isVisible())
                {
                    // Backward from 3 lands on 2. If the arrows are hidden it goes on to 0.
                    focusedControl = 0;
                }
            } else
            {
                focusedControl = focusedControl == 4 ? 5 : 4;
            }
        } else
        if(key == 1 || key == 6)
        {
            // Vertical move: buttons 0 and 1 go up to the car list and 2 and 3 to the record list.
            // The car list returns to 0 and the record list to 3.
            if(focusedControl == 0 || focusedControl == 1)
            {
                focusedControl = 4;
            } else
            if(focusedControl == 3 || focusedControl == 2)
            {
                focusedControl = 5;
            } else
            if(focusedControl == 4)
            {
                focusedControl = 0;
            } else
            if(focusedControl == 5)
            {
                focusedControl = 3;
            }
        } else
        if(key == 8 || key == -6)
        {
            // The button cases click and then select again, so the button keeps its highlight. The
            // list cases toggle scroll focus and recolour the bar and arrows.
            switch(focusedControl)
            {
            case 2:
                nextCarButton.click(renderer);
                nextCarButton.select();
                break;

            case 0:
                filterButton.click(renderer);
                filterButton.select();
                break;

            case 1:
                prevCarButton.click(renderer);
                prevCarButton.select();
                break;

            case 3:
                raceButton.click(renderer);
                raceButton.select();
                break;

            case 4:
                carListFocused = !carListFocused;
                carListScrollbar.setColor(carListFocused ? 0xfffc2729 : 0xff2183bc);
                carListUpArrow.setColor(carListFocused ? 0xfffc2729 : 0xff2183bc);
                carListDownArrow.setColor(carListFocused ? 0xfffc2729 : 0xff2183bc);
                break;

            case 5:
                recordListFocused = !recordListFocused;
                // Scroll focus is refused when the selected car has no records, since record
                // scrolling indexes worldRecords.
                if(worldRecords == null)
                {
                    recordListFocused = false;
                }
                recordScrollbar.setColor(recordListFocused ? 0xfffc2729 : 0xff2183bc);
                recordUpArrow.setColor(recordListFocused ? 0xfffc2729 : 0xff2183bc);
                recordDownArrow.setColor(recordListFocused ? 0xfffc2729 : 0xff2183bc);
                break;
            }
        }
        // Removes the highlight from the control that lost focus and applies it to the one that
        // gained it.
        if(prevFocus != focusedControl)
        {
            switch(prevFocus)
            {
            case 0:
                filterButton.deselect();
                break;

            case 1:
                prevCarButton.deselect();
                break;

            case 2:
                nextCarButton.deselect();
                break;

            case 3:
                raceButton.deselect();
                break;

            case 4:
                carListPanel.setColor(0xff2183bc);
                break;

            case 5:
                recordPanel.setColor(0xff2183bc);
                break;
            }
            switch(focusedControl)
            {
            case 2:
                nextCarButton.select();
                return;

            case 0:
                filterButton.select();
                return;

            case 1:
                prevCarButton.select();
                return;

            case 3:
                raceButton.select();
                return;

            case 4:
                carListPanel.setColor(0xfffc2729);
                return;

            case 5:
                recordPanel.setColor(0xfffc2729);
                break;
            }
        }
    }

    /**
     * Replaces the record rows with those of the selected car and resets record selection and
     * scrolling, unless this car was already built. It ends by refreshing the preview for record
     * 0.
     */
    private void rebuildRecordList(Renderer renderer)
    {
        if(lastRenderedCarIndex == selectedCarIndex)
        {
            return;
        }
        // Forces refreshRecords at the end to recompute, even though the selected record is 0
        // again.
        lastLoadedRecordIndex = -1;
        lastRenderedCarIndex = selectedCarIndex;
        if(recordLabels != null)
        {
            for(int i = 0; i < recordLabels.length; i++)
            {
                renderer.removeLabel(recordLabels[i]);
            }

        }
        if(recordRowIcons != null)
        {
            for(int i = 0; i < recordRowIcons.length; i++)
            {
                renderer.remove(recordRowIcons[i]);
            }

        }
        worldRecords = null;
        selectedRecordIndex = 0;
        recordScrollOffset = 0;
        Vector labelVector = new Vector();
        Vector iconVector = new Vector();
        Vector recordVector = new Vector();
        TextLabel levelLabel = null;
        TextLabel timeLabel = null;
        int rowY = recordListTop + ((rowHeight - trophyIcon.getHeight()) >> 1);
        int rowTop = recordListTop + Font2.getLineHeight();
        int rowCount = 0;
        // each level has a 400 and an 800 record slot
        for(int slot = 0; slot < 20; slot++)
        {
            int iconX = recordScrollbar.getX() + 3;
            RaceRecord record;
            // Slot s asks for level s/2 + 1 at 400 for even s and 800 for odd s. Example: slot 5
            // gives level 3, distance 800, shown as "1/2". An empty car list skips every lookup.
            if(carListIndices.length > 0 && (record = RecordTable.getRecord(0, slot / 2 + 1, slot % 2 == 0 ? 400 : 800, carListIndices[selectedCarIndex])) != null)
            {
                // Rows are placed by rowCount, not slot, so missing records leave no gaps.
                boolean visible = rowCount >= recordScrollOffset && rowCount < recordScrollOffset + visibleRecordRows;
                recordVector.addElement(record);
                Sprite icon = renderer.createSprite(trophyIcon, iconX, rowY, 4);
                icon.setFrameGrid(3, 1);
                icon.setFrame(2);
                icon.setVisible(visible);
                iconVector.addElement(icon);
                int levelX = iconX + (icon.getWidth() + 4);
                levelLabel = new TextLabel((new StringBuffer()).append("L").append(slot / 2 + 1).toString(), levelX, rowTop);
                renderer.addLabel(levelLabel);
                levelLabel.setVisible(visible);
                labelVector.addElement(levelLabel);
                int modeX = levelX + (levelLabel.getWidth() + 4);
                TextLabel modeLabel = new TextLabel(slot % 2 == 0 ? "1/4" : "1/2", modeX, rowTop);
                renderer.addLabel(modeLabel);
                modeLabel.setVisible(visible);
                labelVector.addElement(modeLabel);
                int carX = modeX + (modeLabel.getWidth() + 4);
                TextLabel carLabel = new TextLabel(record.getCarName(), carX, rowTop);
                renderer.addLabel(carLabel);
                carLabel.setBounds(carX, rowTop - Font2.getLineHeight(), ((recordScrollbar.getX() + recordScrollbar.getWidth()) - 2) - carX, Font2.getLineHeight());
                carLabel.setVisible(visible);
                labelVector.addElement(carLabel);
                // The time label is right-aligned at the bar's right edge, on the row's second
                // line. It shows the record time divided by 1000.
                timeLabel = new TextLabel(MessageBuilder.getInstance().append("%.3fs").append(record.getTime() / 1000F).toString(), (recordScrollbar.getX() + recordScrollbar.getWidth()) - 2, rowTop + Font2.getLineHeight());
                renderer.addLabel(timeLabel);
                timeLabel.setVisible(visible);
                timeLabel.setAlignment(8).setColor(0xffeb9016);
                labelVector.addElement(timeLabel);
                rowY += rowHeight;
                rowTop += rowHeight;
                rowCount++;
            }
        }

        // With no records, worldRecords stays null and the arrows and bar are hidden.
        if(!recordVector.isEmpty())
        {
            recordLabels = new TextLabel[labelVector.size()];
            labelVector.copyInto(recordLabels);
            labelVector.removeAllElements();
            recordRowIcons = new Sprite[iconVector.size()];
            iconVector.copyInto(recordRowIcons);
            iconVector.removeAllElements();
            worldRecords = new RaceRecord[recordVector.size()];
            recordVector.copyInto(worldRecords);
            recordVector.removeAllElements();
            recordDownArrow.setVisible(worldRecords.length > 1);
            recordUpArrow.setVisible(worldRecords.length > 1);
            recordScrollbar.setVisible(true);
            recordScrollbar.setY(recordListTop + ((selectedRecordIndex - recordScrollOffset) * rowHeight));
        } else
        {
            recordDownArrow.setVisible(false);
            recordUpArrow.setVisible(false);
            recordScrollbar.setVisible(false);
        }
        refreshRecords(renderer);
    }

    /**
     * Writes the current filter to settings (null as empty) and returns to the title screen.
     */
    public final boolean onBack(Renderer renderer)
    {
        Settings.put("selwrecordbrand", brandFilter == null ? "" : brandFilter);
        gameState.setScreen(new TitleScreen(), false);
        return true;
    }

    /**
     * Releases the preview sprites and their textures and nulls both arrays. Null arrays are
     * skipped, so it may be called with no preview shown.
     */
    private void clearRecordPreview(Renderer renderer)
    {
        if(carPreviewSprites != null)
        {
            for(int i = 0; i < carPreviewSprites.length; i++)
            {
                renderer.remove(carPreviewSprites[i]);
            }

        }
        carPreviewSprites = null;
        if(carImages != null)
        {
            for(int i = 0; i < carImages.length; i++)
            {
                renderer.removeTexture(carImages[i]);
            }

        }
        carImages = null;
    }

    /**
     * Draws the given car centred on centerX: tinted body, two tinted rim disks and two wheels.
     * Any previous preview is cleared first. If the car's profile fails to load, nothing is drawn.
     */
    private void showCarPreview(Renderer renderer, int centerX, int y, CarSlot car)
    {
        clearRecordPreview(renderer);
        CarInfo model;
        try
        {
            model = gameState.getCarProfile(car.level);
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
            return;
        }
        // The preview starts one pixel below the requested Y.
        y++;
        carImages = new Image2[3];
        carPreviewSprites = new Sprite[5];
        carImages[0] = renderer.loadImage((new StringBuffer()).append("graphics/cars/").append(model.getImageName()).append(".png").toString()).tint(car.bodyRed, car.bodyGreen, car.bodyBlue).copy().getFrame();
        carImages[1] = renderer.loadImage("graphics/cars/disk.png").tint(car.rimRed, car.rimGreen, car.rimBlue).copy().getFrame();
        carImages[2] = renderer.loadImage("graphics/cars/wheel.png").copy().getFrame();
        // Centres the body image horizontally on centerX.
        int carX = centerX - (carImages[0].getWidth() >> 1);
        carPreviewSprites[0] = renderer.createSprite(carImages[0], carX, y, 5);
        // Disk and wheel positions come from the profile and are halved before being added to the
        // body's top-left corner.
        carPreviewSprites[1] = renderer.createSprite(carImages[1], carX + (model.getFrontDisk().x >> 1), y + (model.getFrontDisk().y >> 1), 6);
        carPreviewSprites[1].setFrameGrid(10, 1);
        carPreviewSprites[2] = renderer.createSprite(carImages[1], carX + (model.getRearDisk().x >> 1), y + (model.getRearDisk().y >> 1), 6);
        carPreviewSprites[2].setFrameGrid(10, 1);
        carPreviewSprites[3] = renderer.createSprite(carImages[2], carX + (model.frontWheel.x >> 1), y + (model.frontWheel.y >> 1), 4);
        carPreviewSprites[4] = renderer.createSprite(carImages[2], carX + (model.rearWheel.x >> 1), y + (model.rearWheel.y >> 1), 4);
    }

    /**
     * Finds the owned cars whose level, after applying their own upgrades, equals the selected
     * record's level, then previews the first. Skips the work if this record was already handled.
     */
    private void refreshRecords(Renderer renderer)
    {
        if(lastLoadedRecordIndex == selectedRecordIndex)
        {
            return;
        }
        lastLoadedRecordIndex = selectedRecordIndex;
        ownedCars = null;
        Vector matchingCars = new Vector();
        if(worldRecords != null)
        {
            // Runs only when the selected car has records; otherwise ownedCars stays null and the
            // preview is cleared.
            Vector cars = gameState.getOwnedCars();
            RaceRecord record = worldRecords[selectedRecordIndex];
            for(int i = 0; i < cars.size(); i++)
            {
                CarSlot car = (CarSlot)cars.elementAt(i);
                try
                {
                    CarInfo model = gameState.getCarProfile(car.level);
                    // Tuning is applied before the level is read, so the compared level is that of
                    // the tuned car. A car whose profile fails to load or tune is skipped.
                    model.setUpgrades(car.getUpgrades());
                    if(model.getLevel() == record.getLevel())
                    {
                        matchingCars.addElement(car);
                    }
                }
                catch(Exception ex) { }
            }

        }
        // Any match resets the preview to the first matching car and shows both arrow buttons.
        if(matchingCars.size() > 0)
        {
            ownedCars = new CarSlot[matchingCars.size()];
            matchingCars.copyInto(ownedCars);
            matchingCars.removeAllElements();
            carPreviewIndex = 0;
            showCarPreview(renderer, (renderer.getWidth() - 60) >> 1, renderer.getHeight() - 4 - 20 - 6, ownedCars[carPreviewIndex]);
            if(matchingCars.size() > 1)
            {
                prevCarButton.show();
                nextCarButton.show();
            } else
            {
                prevCarButton.show();
                nextCarButton.show();
            }
        } else
        {
            // With no match, the preview is removed and the arrows hidden. Key focus then skips
            // them, and the race button reports that no car of this level is owned.
            clearRecordPreview(renderer);
            prevCarButton.hide();
            nextCarButton.hide();
        }
    }
}
