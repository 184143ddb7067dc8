package unnamed;

import java.util.Vector;

/**
 * A sorted list of names without repeats: the brands of all cars, or the models of the cars it was
 * given. Choosing a name opens the car lot filtered to it, or the world records filtered to it
 * when WorldRecordsScreen is the screen to go back to. Back opens the screen it was given.
 */
public class CarListScreen implements Screen {
    private GameState gameState;
    private final boolean allCarsEntry;
    private final Vector carSlots;
    private Class backClass;
    private Rows rows;
    /** The rows in list order; each one's view is its row. */
    NameOrder[] names;

    /**
     * The brands of all cars. With allCarsEntry the list starts with an entry for all cars (a null
     * name, which WorldRecordsScreen takes as no filter).
     */
    public CarListScreen(boolean allCarsEntry) {
        this.allCarsEntry = allCarsEntry;
        this.carSlots = null;
    }

    /** The models of the given car slots; back opens backClass. */
    public CarListScreen(Class backClass, Vector carSlots) {
        this.allCarsEntry = false;
        this.carSlots = carSlots;
        this.backClass = backClass;
    }

    public final CarListScreen setBackScreen(Class screenClass) {
        backClass = screenClass;
        return this;
    }

    public final void enter(Renderer renderer, GameState gameState) {
        this.gameState = gameState;
        int width = renderer.getWidth();
        int height = renderer.getHeight();
        renderer.clear(0xff000000);
        renderer.createRect(1, 1, width - 3, Font2.getLineHeight() + 1, 0xffcccccc, false, 1);
        // Given slots list models; otherwise brands, as a filter when allCarsEntry is set, or as
        // the dealer otherwise.
        String title = carSlots != null ? "TXT_CAR_LIST" : allCarsEntry ? "TXT_FILTER_CARS" : "TXT_CAR_DEALER";
        renderer.addLabel(new TextLabel(Text.get(title), 5F, 1 + Font2.getLineHeight()));
        int top = 4 + Font2.getLineHeight();
        // The list is half the screen wide and centred, with rows twice the line height.
        rows = new Rows(renderer, width / 4, top, width / 2, height - top - 4, Font2.getLineHeight() << 1);

        // Hidden cars are left out of the brands, as the unfiltered car lot leaves them out.
        Vector sorted = new Vector();
        if (allCarsEntry) {
            // The all-cars entry goes in before any names are inserted.
            sorted.addElement(new NameOrder(this, null));
        }
        // Without given slots, the list is built from every car slot in the game.
        Vector slots = carSlots != null ? carSlots : gameState.getCarSlots();
        for (int i = 0; i < slots.size(); i++) {
            CarInfo car = ((CarSlot) slots.elementAt(i)).getCar(gameState);
            // Given slots list their models, hidden cars included.
            if (carSlots != null) {
                insert(sorted, new NameOrder(this, car.getModelName()));
            } else if (!car.isHidden()) {
                insert(sorted, new NameOrder(this, car.getMake()));
            }
        }
        names = new NameOrder[sorted.size()];
        sorted.copyInto(names);
        Sprite[] views = new Sprite[names.length];
        for (int i = 0; i < names.length; i++) {
            // Each NameOrder keeps its row, which is how a row maps back to a name.
            views[i] = names[i].view = rows.createRow(renderer);
            // A label's y is the bottom of its text. With rowHeight = 2 lines, (rowHeight + line)
            // / 2 puts the text's bottom 1.5 lines down, centring it in the row.
            TextLabel label = new TextLabel(names[i].name == null ? Text.get("TXT_ALL_CARS") : names[i].name, 10F, (rows.rowHeight + Font2.getLineHeight()) >> 1);
            renderer.addLabel(label);
            label.setBounds(10, 0, views[i].getWidth() - 20, rows.rowHeight);
            views[i].addChild(label);
        }
        // The list opens with the first row selected.
        rows.setViews(views, 0);
    }

    /** Puts name into the sorted vector, unless an equal name is already there. */
    private static void insert(Vector sorted, NameOrder name) {
        int i = 0;
        int order = 1;
        // Walks past every name that sorts before this one; order keeps the last comparison.
        while (i < sorted.size() && (order = name.compareTo(sorted.elementAt(i))) > 0) {
            i++;
        }
        // order starts at 1, so an empty vector or reaching the end inserts. 0 means an equal name
        // is there, and this one is dropped.
        if (i == sorted.size() || order != 0) {
            sorted.insertElementAt(name, i);
        }
    }

    /** Opens the chosen name: in WorldRecordsScreen as its brand filter, else in the car lot as its filter. */
    private void choose(int index) {
        String name = names[index].name;
        // The world records take the brand as their filter; the null entry means all cars.
        if (backClass == WorldRecordsScreen.class) {
            gameState.setScreen(new WorldRecordsScreen(name), false);
        } else if (backClass == CarLotView.class) {
            // With any other back screen, the car lot passes it on, so back from there returns to
            // it.
            gameState.setScreen(new CarLotView(name, gameState), false);
        } else {
            gameState.setScreen(new CarLotView(name, gameState).setBackScreen(backClass), false);
        }
    }

    public final void update(Renderer renderer, long dt) {
        rows.update();
    }

    public final void onTouchDown(Renderer renderer, float x, float y) {
        rows.press(x, y);
    }

    public final void onTouchUp(Renderer renderer, float x, float y) {
        int row = rows.release(x, y);
        if (row >= 0) {
            choose(row);
        }
    }

    public final void onKeyPressed(Renderer renderer, int key) {
        // 8 and -6 choose the selected row; any other key goes to the list.
        if (key == 8 || key == -6) {
            // An empty list has no row to choose.
            if (names.length > 0) {
                choose(rows.selected);
            }
        } else {
            rows.hold(key);
        }
    }

    public final void onKeyReleased(Renderer renderer, int key) {
        // Only ends any hold and resets the colour; the returned row is ignored.
        rows.release(-1F, -1F);
    }

    /**
     * Back opens the screen given: the car lot with its current filter, any other class through
     * its no-argument constructor, and the main menu when none was given.
     */
    public final boolean onBack(Renderer renderer) {
        if (backClass == CarLotView.class) {
            // Keeps the car lot's current filter instead of opening it unfiltered.
            gameState.setScreen(new CarLotView(CarLotView.filter, gameState), false);
            return true;
        }
        if (backClass != null) {
            try {
                // Needs a no-argument constructor that newInstance can call. On failure, the main
                // menu below opens instead.
                gameState.setScreen((Screen) backClass.newInstance(), false);
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        gameState.setScreen(new MainMenuScreen(), false);
        return true;
    }

    /**
     * A scrolling list in a rect panel with triangle arrows at its top and bottom, in the colours
     * of the world-record lists (red while pressed). Each row is a view rect holding its labels; the selected
     * row's rect is filled as the highlight bar. A held key or arrow steps at once, then every
     * 250 ms.
     */
    static final class Rows {
        private static final int IDLE = 0xff2183bc;
        private static final int PRESSED = 0xfffc2729;
        private final Sprite panel;
        private final Sprite upArrow;
        private final Sprite downArrow;
        private final int top;
        private final int maxRows;
        final int rowHeight;
        private Sprite[] views = new Sprite[0];
        private int visibleRows;
        private int offset;
        int selected;
        private int color = IDLE;
        private boolean upHeld;
        private boolean downHeld;
        private long repeatTime;
        private int pressedRow = -1;

        Rows(Renderer renderer, int x, int y, int width, int height, int rowHeight) {
            this.rowHeight = rowHeight;
            panel = renderer.createRect(x, y, width, height, IDLE, false, 2);
            int arrowX = x + (width >> 1);
            upArrow = renderer.createTriangle(arrowX, y + 2, arrowX + 8, y + 10, arrowX - 8, y + 10, IDLE, true, 3);
            downArrow = renderer.createTriangle(arrowX, y + height - 3, arrowX + 8, y + height - 11, arrowX - 8, y + height - 11, IDLE, true, 3);
            // 20 pixels are left for the arrows, and the rows are centred in the rest.
            maxRows = (height - 20) / rowHeight;
            top = y + ((height - rowHeight * maxRows) >> 1);
        }

        /** A row rect at the list's left edge and y 0; its labels go in with addChild. */
        Sprite createRow(Renderer renderer) {
            // Colour 0 is fully transparent ARGB, so only the selected row, set to the list
            // colour, shows a fill.
            return renderer.createRect(panel.getX() + 3, 0, panel.getWidth() - 6, rowHeight, 0, true, 3);
        }

        /** Shows these rows instead of the ones shown so far, with the given one selected. */
        void setViews(Sprite[] rows, int select) {
            // The old rows stay with the renderer, so they are hidden rather than left drawn.
            for (int i = 0; i < views.length; i++) {
                views[i].setVisible(false);
            }
            views = rows;
            selected = select;
            visibleRows = Math.min(maxRows, rows.length);
            // 10 rows with 7 visible and row 8 selected give offset min(8, 3) = 3: the list
            // scrolls only as far as its last page.
            offset = Math.max(0, Math.min(select, rows.length - visibleRows));
            layout();
        }

        void setVisible(boolean visible) {
            panel.setVisible(visible);
            upArrow.setVisible(visible && views.length > 1);
            downArrow.setVisible(visible && views.length > 1);
            for (int i = 0; i < views.length; i++) {
                views[i].setVisible(visible && i >= offset && i < offset + visibleRows);
            }
        }

        private void layout() {
            for (int i = 0; i < views.length; i++) {
                views[i].setVisible(i >= offset && i < offset + visibleRows);
                views[i].setY(top + (i - offset) * rowHeight);
                views[i].setColor(i == selected ? color : 0);
            }
            upArrow.setVisible(views.length > 1);
            downArrow.setVisible(views.length > 1);
        }

        private void setColor(int color) {
            this.color = color;
            panel.setColor(color);
            upArrow.setColor(color);
            downArrow.setColor(color);
            // With no rows, selected is 0 but there is no view to colour.
            if (selected < views.length) {
                views[selected].setColor(color);
            }
        }

        /** Steps the selection, wrapping at both ends, and scrolls it into view. */
        private void step(int direction) {
            if (views.length == 0) {
                return;
            }
            // Adding length keeps the sum from going negative: stepping up from 0 in 5 rows gives
            // (0 - 1 + 5) % 5 = 4.
            selected = (selected + direction + views.length) % views.length;
            if (selected < offset) {
                offset = selected;
            } else if (selected >= offset + visibleRows) {
                // With 7 visible, selecting row 9 gives offset 3, which makes it the last visible
                // row.
                offset = selected - visibleRows + 1;
            }
            layout();
        }

        /** Keys 1 and 6 step up and down, and keep stepping while held. */
        void hold(int key) {
            upHeld = key == 1;
            downHeld = key == 6;
            if (upHeld || downHeld) {
                setColor(PRESSED);
                step(upHeld ? -1 : 1);
                // The first repeat comes 250 ms after the press.
                repeatTime = System.currentTimeMillis() + 250L;
            }
        }

        void update() {
            // Keeps stepping every 250 ms while the key or arrow is held.
            if ((upHeld || downHeld) && repeatTime < System.currentTimeMillis()) {
                repeatTime = System.currentTimeMillis() + 250L;
                step(upHeld ? -1 : 1);
            }
        }

        /** A press on an arrow holds it; a press on a row selects it. False when not on the list. */
        boolean press(float x, float y) {
            pressedRow = -1;
            if (!panel.isVisible() || !panel.contains(x, y, 0F)) {
                return false;
            }
            setColor(PRESSED);
            // The arrows take presses up to 10 pixels outside them.
            if (upArrow.isVisible() && upArrow.contains(x, y, 10F)) {
                hold(1);
            } else if (downArrow.isVisible() && downArrow.contains(x, y, 10F)) {
                hold(6);
            } else if ((pressedRow = rowAt(y)) >= 0) {
                selected = pressedRow;
                layout();
            }
            return true;
        }

        /** Ends any hold; returns the row both pressed and released on (the choice), else -1. */
        int release(float x, float y) {
            // Dragging off the pressed row or off the panel before release cancels the choice.
            int row = pressedRow >= 0 && panel.contains(x, y, 0F) && rowAt(y) == pressedRow ? pressedRow : -1;
            pressedRow = -1;
            upHeld = false;
            downHeld = false;
            setColor(IDLE);
            return row;
        }

        private int rowAt(float y) {
            // The cast truncates towards zero, so a y just above top would give row 0; the y >=
            // top test rules that out.
            int i = (int) ((y - top) / rowHeight);
            return y >= top && i < visibleRows ? offset + i : -1;
        }
    }
}
