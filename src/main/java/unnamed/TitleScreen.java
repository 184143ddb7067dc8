/*
 * Drives the race menu as three views: the two choice buttons, the ten career levels, and the five
 * races of one level. The levels and the races share one CarListScreen.Rows list, whose row set
 * setViews swaps. enter builds every sprite and label once; showChoices, showLevels and showRaces
 * then only change the title, visibility and row texts. Touch and key input go to the buttons in
 * view 0 and to the list otherwise. A chosen row goes to choose, which either opens a level or
 * starts a RaceScreen for that career race.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * The race menu: Career or World records. Career lists the 10 levels with their state; an
 * unlocked or completed level lists its five races, each playable once the one before it is won.
 * Back steps from the races to the levels, to the two choices, then to the main menu.
 */
public class TitleScreen implements Screen, Touchable {
    /**
     * Info colours indexed by stage state; the state code is used directly as the index, so the
     * state values must lie in 0..2.
     */
    private static final int[] STATE_COLORS = {0xff3cc83c, 0xffffffff, 0xff808080};
    private GameState gameState;
    private CareerProgress progress;
    private TextLabel titleLabel;
    private MenuItem[] buttons;
    /**
     * Index 0 or 1 of the focused choice button; it is kept across views, so returning to the
     * choices focuses it again.
     */
    private int focusedButton;
    private CarListScreen.Rows rows;
    private Sprite[] levelRows;
    private Sprite[] raceRows;
    /** 0 the two choices, 1 the levels, 2 the races of level. */
    int view;
    /**
     * The level whose races view 2 shows; choose reads it to pick the entry.
     */
    private int level;

    public TitleScreen() {
    }

    public final void enter(Renderer renderer, GameState gameState) {
        this.gameState = gameState;
        progress = gameState.getProgress();
        int width = renderer.getWidth();
        int height = renderer.getHeight();
        renderer.clear(0xff000000);
        renderer.createRect(1, 1, width - 3, Font2.getLineHeight() + 1, 0xffcccccc, false, 1);
        renderer.addLabel(titleLabel = new TextLabel("", 5F, 1 + Font2.getLineHeight()));
        buttons = new MenuItem[2];
        buttons[0] = new MenuItem(Text.get("TXT_CAREER"), renderer, this, true);
        buttons[1] = new MenuItem(Text.get("TXT_WORLDS_RECORDS"), renderer, this, true);
        // Centres the two buttons with a 10 px gap, taking both as wide as the first: a screen 240
        // wide with buttons 100 wide gives x = (240 - 200 - 10) / 2 = 15, and the second button
        // goes at 125.
        int x = (width - (buttons[0].getWidth() << 1) - 10) >> 1;
        int y = (height - buttons[0].getHeight()) >> 1;
        buttons[0].setPosition(x, y);
        buttons[1].setPosition(x + buttons[0].getWidth() + 10, y);

        int top = 4 + Font2.getLineHeight();
        // The list takes the middle half of the width below the title bar, with rows two text
        // lines high for the name and info lines.
        rows = new CarListScreen.Rows(renderer, width / 4, top, width / 2, height - top - 4, Font2.getLineHeight() << 1);
        levelRows = new Sprite[10];
        for (int i = 0; i < levelRows.length; i++) {
            int state = progress.getStageState(gameState, i);
            String stateText = state == CareerProgress.CAREER_STAGE_LOCKED ? lockedText(i)
                    : Text.get(state == CareerProgress.CAREER_STAGE_COMPLETED ? "TXT_STAGE_COMPLETED" : "TXT_STAGE_UNLOCKED");
            levelRows[i] = createRow(renderer, new StringBuffer().append(Text.get("TXT_STAGE")).append(" ").append(i + 1).toString(), stateText, STATE_COLORS[state]);
        }
        raceRows = new Sprite[5];
        for (int i = 0; i < raceRows.length; i++) {
            // Race rows start empty and hidden; showRaces fills their two labels and then makes
            // them the list's rows through setViews.
            raceRows[i] = createRow(renderer, "", "", -1);
            raceRows[i].setVisible(false);
        }
        // Passes progress.careerLevel, the level that showRaces last opened.
        rows.setViews(levelRows, progress.careerLevel);
        showChoices();
    }

    /** A list row: a name line and, indented below it, an info line in the given colour. */
    private Sprite createRow(Renderer renderer, String name, String info, int color) {
        Sprite row = rows.createRow(renderer);
        int lineHeight = Font2.getLineHeight();
        TextLabel nameLabel = new TextLabel(name, 5F, lineHeight);
        TextLabel infoLabel = new TextLabel(info, 20F, lineHeight << 1).setColor(color);
        renderer.addLabel(nameLabel);
        renderer.addLabel(infoLabel);
        // The bounds use the same offsets as the label positions: 5 px in for the name, and 20 px
        // in and one line down for the info.
        nameLabel.setBounds(5, 0, row.getWidth() - 10, lineHeight);
        infoLabel.setBounds(20, lineHeight, row.getWidth() - 25, lineHeight);
        row.addChild(nameLabel);
        row.addChild(infoLabel);
        return row;
    }

    private String lockedText(int stage) {
        return MessageBuilder.getInstance().format(Text.get("TXT_STAGE_LOCKED")).append(progress.getStageRequirement(stage)).toString();
    }

    private void showChoices() {
        view = 0;
        titleLabel.setText(Text.get("TXT_RACE"));
        rows.setVisible(false);
        buttons[0].show();
        buttons[1].show();
        // Gives focus back to the button that held it before, which is button 0 on the first
        // visit.
        buttons[focusedButton].select();
    }

    private void showLevels() {
        view = 1;
        titleLabel.setText(Text.get("TXT_CAREER"));
        buttons[0].hide();
        buttons[1].hide();
        rows.setViews(levelRows, progress.careerLevel);
        rows.setVisible(true);
    }

    /** Fills the race rows with the level's entries: opponent, distance and reward, and state. */
    private void showRaces(int stage) {
        view = 2;
        // Storing the stage in progress.careerLevel means showLevels later passes this level to
        // setViews.
        level = progress.careerLevel = stage;
        titleLabel.setText(new StringBuffer().append(Text.get("TXT_CAREER")).append(" - ").append(Text.get("TXT_STAGE")).append(" ").append(stage + 1).toString());
        for (int e = 0; e < raceRows.length; e++) {
            StageEntry entry = progress.stageEntries[stage][e];
            String opponent = "";
            try {
                opponent = gameState.getCarProfile(entry.header.carId).getName();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            Vector labels = raceRows[e].getChildren();
            ((TextLabel) labels.elementAt(0)).setText(opponent);
            TextLabel info = (TextLabel) labels.elementAt(1);
            // A distance of 800 shows "1/2" and any other distance shows "1/4"; the reward is
            // appended after it.
            info.setText(MessageBuilder.getInstance().format(Text.get("TXT_CAREER_RACE")).append(entry.distance == 800 ? "1/2" : "1/4").append(entry.reward).toString());
            // A won race (optionUnlocked set) takes the completed colour, a playable race the
            // unlocked colour, and a later race the locked colour.
            info.setColor(STATE_COLORS[progress.optionUnlocked[stage][e] ? CareerProgress.CAREER_STAGE_COMPLETED
                    : isPlayable(stage, e) ? CareerProgress.CAREER_STAGE_UNLOCKED : CareerProgress.CAREER_STAGE_LOCKED]);
        }
        rows.setViews(raceRows, 0);
        rows.setVisible(true);
    }

    private boolean isPlayable(int stage, int entry) {
        // The first race is always open; race e opens once race e-1 of the same level is won, so
        // race 2 needs optionUnlocked[stage][1].
        return entry == 0 || progress.optionUnlocked[stage][entry - 1];
    }

    /** A level opens its races unless locked; a playable race starts against the entry's car. */
    private void choose(int index) {
        // In view 1 the index is a level from 0 to 9; otherwise the view is 2 and the index is a
        // race from 0 to 4 of level.
        if (view == 1) {
            if (progress.getStageState(gameState, index) == CareerProgress.CAREER_STAGE_LOCKED) {
                gameState.showMessage(lockedText(index));
            } else {
                showRaces(index);
            }
        } else if (!isPlayable(level, index)) {
            gameState.showMessage(Text.get("TXT_RACE_LOCKED"));
        } else {
            StageEntry entry = progress.stageEntries[level][index];
            RaceScreen race = new RaceScreen();
            race.careerLevel = level;
            race.careerEntry = index;
            race.reward = entry.reward;
            // The entry's distance picks the race length: 800 gives the half mile, and anything
            // else gives the quarter mile.
            race.setTransition(entry.distance == 800 ? TransitionType.HALF_MILE : TransitionType.QUARTER_MILE);
            race.mode = BattleType.CAREER.getValue();
            gameState.setScreen(race, false);
        }
    }

    public final void onClick(Renderer renderer, Object source) {
        if (source == buttons[0]) {
            showLevels();
        } else if (source == buttons[1]) {
            gameState.setScreen(new WorldRecordsScreen(), false);
        }
    }

    public final void update(Renderer renderer, long dt) {
        rows.update();
    }

    public final void onTouchDown(Renderer renderer, float x, float y) {
        if (view != 0) {
            rows.press(x, y);
            return;
        }
        boolean pressed = false;
        // The first button that reports a press takes focus, and every button after it is
        // deselected.
        for (int i = 0; i < buttons.length; i++) {
            if (!pressed) {
                if (pressed = buttons[i].onPress(x, y)) {
                    focusedButton = i;
                }
            } else {
                buttons[i].deselect();
            }
        }
    }

    public final void onTouchUp(Renderer renderer, float x, float y) {
        if (view != 0) {
            int row = rows.release(x, y);
            if (row >= 0) {
                choose(row);
            }
            return;
        }
        // Stops at the first button whose onRelease returns true, so at most one button handles a
        // release.
        for (int i = 0; i < buttons.length && !buttons[i].onRelease(renderer, x, y); i++) {
        }
    }

    /** In a list 1/6 step and 8/-6 choose; on the choices 2/5 move between the two buttons. */
    public final void onKeyPressed(Renderer renderer, int key) {
        if (view != 0) {
            if (key == 8 || key == -6) {
                // Fire and the left soft key choose the list's selected row, the same way a
                // released tap does.
                choose(rows.selected);
            } else {
                rows.hold(key);
            }
        } else if (key == 2 || key == 5) {
            buttons[focusedButton].deselect();
            // With two buttons, 1 - focusedButton flips the focus between 0 and 1.
            focusedButton = 1 - focusedButton;
            buttons[focusedButton].select();
        } else if (key == 8 || key == -6) {
            buttons[focusedButton].click(renderer);
            buttons[focusedButton].select();
        }
    }

    public final void onKeyReleased(Renderer renderer, int key) {
        // Passes a point off the screen and ignores the returned row, so a key release never
        // chooses a row; only a key press does.
        rows.release(-1F, -1F);
    }

    public final boolean onBack(Renderer renderer) {
        if (view == 2) {
            showLevels();
        } else if (view == 1) {
            showChoices();
        } else {
            gameState.setScreen(new MainMenuScreen(), false);
        }
        // Always true, because every view handles back itself; from the choices, back leaves for
        // MainMenuScreen.
        return true;
    }
}
