package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The drag race. Callers set it up through its fields and setters, then switch to it: the car
 * (car, else setCar's car, else the current car) with its setup (state or tuning over the car's
 * own values), the distance (setTransition) and the kind of race (testDrive; worldRecordRace after
 * submit; mode CAREER with careerLevel, careerEntry and reward).
 * A dialog shows the message; during the countdown FIRE or a touch held revs the engine, and the
 * clutch drops at green. Then FIRE or a tap shifts up (by itself with the shifts setting), UP or
 * the nitro button fires the nitro. The result feeds the profile, then the race returns to the
 * screen it came from.
 */
public class RaceScreen implements Screen, Touchable {

    /** submit's answer when the record's race data was made by a newer version of the game. */
    public static final int VERSION_MISMATCH = 1;
    /** The first byte of the race data sent with a world record. */
    static final int RACE_DATA_VERSION = 1;

    /** The phases: start dialog, countdown, race, past the line (popups), result dialog. */
    static final int MESSAGE = 0, COUNTDOWN = 1, RACE = 2, FINISHED = 3, RESULT = 4;
    /**
     * Three lights, one per second. Light i turns red once 1000 * i ms have passed.
     */
    private static final int COUNTDOWN_MS = 3000;
    /**
     * Physics runs in fixed 10 ms steps, so the result does not depend on the frame rate. Time
     * left over is carried in stepMs.
     */
    private static final int STEP_MS = 10;
    /** Each achievement popup rests 2 s, then slides out before the next one. */
    private static final int POPUP_MS = 2500;
    /**
     * A 400 m race is 3200 px of road.
     */
    private static final float PX_PER_M = 8F;
    private static final int CAR_X = 40;
    private static final int DASH_GAP = 80;
    /**
     * The full bar stands for LIMIT_RPM.
     */
    private static final int BAR_WIDTH = 260;

    // Set by the callers; slotIndex, betAmount, savedState and worldRecordStart are not read here.
    public CarSlot car;
    public TuningState state;
    public TuningState savedState;
    public TuningState tuning;
    public int mode;
    public int slotIndex;
    public int careerLevel;
    public int betAmount;
    public int reward;
    public int careerEntry;
    public boolean editable;
    public boolean testDrive;
    public boolean worldRecordRace;
    public boolean worldRecordStart;

    private TransitionType transition = TransitionType.DEFAULT;
    private CarInfo carInfo;
    private String message;
    private RaceRecord record;

    private GameState gameState;
    /** The owned car that keeps the result, or null for a car of the lot. */
    private CarSlot owned;
    int phase = MESSAGE;
    Racer player;
    Racer opponent;
    private int distance;
    private boolean autoShifts;
    private boolean throttle;
    private boolean won;
    private int perfectShifts;
    private int phaseMs;
    private int stepMs;
    private int infoMs;
    private int popupMs;
    private final Vector popupQueue = new Vector();

    private SlidePopup popup;
    private MenuItem startButton, okButton, nitroButton;
    private Sprite[] playerCar, rivalCar, dashes, lights;
    private Sprite ghost, startLine, finishLine, rpmBar, rpmMark, nitroBar;
    private TextLabel timeLabel, speedLabel, gearLabel, rpmLabel, infoLabel;

    public RaceScreen() {
    }

    public void setTransition(TransitionType transition) {
        this.transition = transition;
    }

    /** Races a car of the lot (not owned): its result is not kept with a car. */
    public void setCar(CarInfo carInfo) {
        this.carInfo = carInfo;
    }

    /** The text the start dialog shows instead of buildMessage's. */
    public void setMessage(String message) {
        this.message = message;
    }

    public String buildMessage() {
        String mile = transition.getDistance() == 800 ? "1/2" : "1/4";
        MessageBuilder text = MessageBuilder.getInstance();
        if (worldRecordRace && record != null) {
            text.format(Text.get("TXT_RACE_MSG_RECORD")).append(record.getCarName()).append(record.getTime() / 1000F).append(mile).append(reward);
        } else if (mode == BattleType.CAREER.getValue()) {
            text.format(Text.get("TXT_RACE_MSG_CAREER")).append(careerLevel + 1).append(mile).append(reward);
        } else {
            text.format(Text.get("TXT_RACE_MSG_TEST")).append(mile);
        }
        return text.appendFormat(" ").appendFormat(Text.get("TXT_RACE_HOW_TO")).toString();
    }

    /**
     * Finds the world record raced: the one of RecordTable's records whose
     * ChecksumUtil.compute(level, class, car index) is gameMode. Answers VERSION_MISMATCH only when
     * that record's race data was made by a newer version than this one (RACE_DATA_VERSION, the
     * first byte of the data this screen submits). The game server's record lists carry no race
     * data (only level, distance, car, name and time), so no version can be read: every record
     * counts as matching and the answer is 0.
     */
    public int submit(int gameMode, GameState gs) {
        // Cleared first, so a gameMode that matches no record leaves no record from an earlier
        // call.
        record = null;
        // RecordTable holds levels 1..10 (1-based here), the two distances and car indexes 0..99.
        for (int level = 1; level <= 10; level++) {
            for (int length = 400; length <= 800; length += 400) {
                for (int carIndex = 0; carIndex < 100; carIndex++) {
                    RaceRecord r = RecordTable.getRecord(0, level, length, carIndex);
                    // When several records share a checksum, the last one scanned is kept.
                    if (r != null && ChecksumUtil.compute(r.getLevel(), r.getDistance(), r.getCarIndex()) == gameMode) {
                        record = r;
                    }
                }
            }
        }
        // Always 0, whatever was found.
        return 0;
    }

    public void enter(Renderer r, GameState gs) {
        gameState = gs;
        // Read only here, so a setTransition call after enter does not change the race length.
        distance = transition.getDistance();
        autoShifts = Settings.isShifts();
        if (worldRecordRace) {
            // A world record race always overrides the mode set by the caller.
            mode = BattleType.WORLD_RECORD.getValue();
        }
        int w = r.getWidth();
        int h = r.getHeight();
        int lh = Font2.getLineHeight();
        int roadTop = 50;
        int roadBottom = h - 80;
        int lane = (roadTop + roadBottom) / 2;
        r.clear(0xFF000000);
        r.createRect(0, roadTop, w, roadBottom - roadTop, 0xFF404040, true, 1);
        startLine = r.createRect(0, roadTop, 4, roadBottom - roadTop, 0xFFFFFFFF, true, 2);
        finishLine = r.createRect(0, roadTop, 6, roadBottom - roadTop, 0xFFFC2729, true, 2);
        // One dash more than covers the width, plus one for the scroll offset. With w = 320 that
        // is 6 dashes over 480 px.
        dashes = new Sprite[w / DASH_GAP + 2];
        for (int i = 0; i < dashes.length; i++) {
            dashes[i] = r.createRect(i * DASH_GAP, lane - 2, 40, 4, 0xFFCCCCCC, true, 2);
        }

        // The player's car and setup: the TuningState's values, else the CarSlot's, else the
        // car model's own.
        owned = carInfo == null ? gs.getCurrentCar() : null;
        // The car kind comes from this slot when there is one, else from the lot car passed to
        // setCar.
        CarSlot slot = car != null ? car : owned;
        Image2[] images = new Image2[3];
        CarInfo info = gs.loadCarInfo(r, slot != null ? slot.kind : carInfo.getKind(), images);
        TuningState setup = state != null ? state : tuning;
        // An empty entries list counts as no tuned upgrades, so the slot's or the model's upgrades
        // are used.
        info.setUpgrades(setup != null && !setup.entries.isEmpty() ? setup.toArray() : slot != null ? slot.getUpgrades() : info.getUpgrades());
        float[] gears = setup != null && setup.gearRatios != null ? setup.gearRatios : slot != null && slot.gearRatios != null ? slot.gearRatios : info.getGearRatios();
        // A value of 0 or less counts as unset here and for nitroMs.
        float finalDrive = setup != null && setup.finalDrive > 0 ? setup.finalDrive : slot != null && slot.finalDrive > 0 ? slot.finalDrive : info.getFinalDrive();
        int nitroMs = setup != null && setup.nitroMs > 0 ? setup.nitroMs : slot != null && slot.nitroMs > 0 ? slot.nitroMs : info.getNitroMs();
        // A car without nitro gets 0, which hides both the nitro button and the nitro bar.
        player = new Racer(info.getPower(), info.getWeight(), info.getGrip(), info.getDriveType(), gears, finalDrive, info.hasNitro() ? nitroMs : 0, distance);
        playerCar = buildCar(r, info, images, slot, roadBottom - 6);

        String rivalText = Text.get("TXT_TEST_DRIVE");
        if (mode == BattleType.CAREER.getValue()) {
            Image2[] rivalImages = new Image2[3];
            // The opponent is the stage entry at careerLevel, careerEntry.
            CarInfo rival = gs.loadCarInfo(r, gs.getProgress().stageEntries[careerLevel][careerEntry].header.carId, rivalImages);
            opponent = new Racer(rival.getPower(), rival.getWeight(), rival.getGrip(), rival.getDriveType(), rival.getGearRatios(), rival.getFinalDrive(), rival.hasNitro() ? rival.getNitroMs() : 0, distance);
            rivalCar = buildCar(r, rival, rivalImages, null, lane - 6);
            rivalText = rival.getName();
        } else if (record != null) {
            // The record runs as an outline of the player's car, at an even pull that crosses
            // the line at the record's time.
            Sprite body = playerCar[0];
            // The ghost uses the player's body size and runs in the rival lane.
            ghost = r.createRect(CAR_X, lane - 6 - body.getHeight(), body.getWidth(), body.getHeight(), 0xFFEB9016, false, 8);
            rivalText = MessageBuilder.getInstance().format("%s %.3f s").append(record.getCarName()).append(record.getTime() / 1000F).toString();
        }

        timeLabel = label(r, 5, lh + 5, 0);
        label(r, w - 5, lh + 5, 8).setText(rivalText);
        infoLabel = label(r, w / 2, roadTop + 2 * lh, 1).setColor(0xFFEB9016);
        lights = new Sprite[3];
        for (int i = 0; i < lights.length; i++) {
            // Three 24 px squares 36 px apart, centred on w / 2: x = w/2 - 54, w/2 - 18 and w/2 +
            // 18.
            lights[i] = r.createRect(w / 2 - 54 + 36 * i, roadTop + 2 * lh + 8, 24, 24, 0xFF303030, true, 10);
        }
        r.createRect(10, h - 70, BAR_WIDTH, 16, 0xFFCCCCCC, false, 11);
        rpmBar = r.createRect(11, h - 69, 0, 15, 0xFF2183BC, true, 10);
        rpmMark = r.createRect(0, h - 74, 3, 24, 0xFF00CC00, true, 12);
        nitroBar = r.createRect(10, h - 48, 0, 5, 0xFF2183BC, true, 10);
        rpmLabel = label(r, 10, h - 30, 0);
        gearLabel = label(r, BAR_WIDTH + 20, h - 55, 0);
        speedLabel = label(r, w - 10, h - 55, 8);
        nitroButton = new MenuItem(Text.get("TXT_NITRO"), r, gs, this);
        nitroButton.setPosition(w - nitroButton.getWidth() - 5, h - nitroButton.getHeight() - 5);
        if (player.nitroMs <= 0) {
            nitroButton.hide();
        }
        popup = new SlidePopup(r);
        // Called before the dialog opens, so the labels and bars already hold values.
        showGauges();

        Dialog dialog = new Dialog(r, gs, Text.get("TXT_RACE"), message != null ? message : buildMessage(), true);
        startButton = new MenuItem(Text.get("TXT_RACE") + "!", r, gs, this);
        dialog.addButton(startButton);
        r.showDialog(dialog);
    }

    private static TextLabel label(Renderer r, int x, int y, int alignment) {
        TextLabel label = new TextLabel("", x, y);
        if (alignment != 0) {
            label.setAlignment(alignment);
        }
        r.addLabel(label);
        return label;
    }

    /**
     * The body tinted with the slot's colours (or the model's), its two disks and wheels as
     * children, standing on bottom; returns the body and the two disks.
     */
    private static Sprite[] buildCar(Renderer r, CarInfo info, Image2[] images, CarSlot paint, int bottom) {
        boolean body = paint != null && paint.hasBodyColor();
        boolean rims = paint != null && paint.hasRimColor();
        images[0] = images[0].tint(body ? paint.bodyRed : info.getBodyRed(), body ? paint.bodyGreen : info.getBodyGreen(), body ? paint.bodyBlue : info.getBodyBlue()).copy().getFrame();
        images[1] = images[1].tint(rims ? paint.rimRed : info.getRimRed(), rims ? paint.rimGreen : info.getRimGreen(), rims ? paint.rimBlue : info.getRimBlue()).copy().getFrame();
        Sprite[] car = new Sprite[3];
        car[0] = r.createSprite(images[0], CAR_X, bottom - images[2].getHeight() - info.frontWheel.y, 8);
        car[1] = r.createSprite(images[1], info.getFrontDisk().x, info.getFrontDisk().y, 9);
        car[2] = r.createSprite(images[1], info.getRearDisk().x, info.getRearDisk().y, 9);
        car[1].setFrameGrid(10, 1);
        car[2].setFrameGrid(10, 1);
        car[0].addChild(car[1]);
        car[0].addChild(car[2]);
        car[0].addChild(r.createSprite(images[2], info.frontWheel.x, info.frontWheel.y, 7));
        car[0].addChild(r.createSprite(images[2], info.rearWheel.x, info.rearWheel.y, 7));
        return car;
    }

    public void update(Renderer r, long dt) {
        // dt is capped at 50 ms, so a stall moves the race by at most 5 steps in one frame.
        int ms = (int) Math.min(dt, 50);
        phaseMs += ms;
        popup.update(r, ms);
        if (popupMs > 0) {
            popupMs -= ms;
            // After 2000 of the 2500 ms the popup is hidden. The next popup waits for popupMs to
            // reach 0, which leaves 500 ms for the slide-out.
            if (popupMs <= POPUP_MS - 2000) {
                popup.hide();
            }
        } else if (!popupQueue.isEmpty()) {
            popup.setText((String) popupQueue.elementAt(0));
            popupQueue.removeElementAt(0);
            popup.show(r);
            popupMs = POPUP_MS;
        }
        if (phase == COUNTDOWN) {
            player.rev(throttle, ms);
            // Shows 3, 2, 1 as phaseMs passes 0, 1000 and 2000.
            infoLabel.setText(String.valueOf(3 - phaseMs / 1000));
            for (int i = 0; i < lights.length; i++) {
                lights[i].setColor(phaseMs >= i * 1000 ? 0xFFFC2729 : 0xFF303030);
            }
            if (phaseMs >= COUNTDOWN_MS) {
                start();
            }
        } else if (phase == RACE) {
            // The loop stops as soon as finish changes the phase, so no step runs past the line.
            // Leftover ms stay in stepMs.
            for (stepMs += ms; stepMs >= STEP_MS && phase == RACE; stepMs -= STEP_MS) {
                // The automatic upshift is checked before the step, so the new gear pulls in the
                // same step.
                if (autoShifts && player.shiftDue()) {
                    player.shiftUp();
                }
                player.step(STEP_MS);
                if (opponent != null) {
                    opponent.drive();
                    opponent.step(STEP_MS);
                }
                // finishMs turns non-negative only once, and finish then leaves RACE, so finish
                // runs once.
                if (player.finishMs >= 0) {
                    finish();
                }
            }
            // The green lights are hidden 1 s after the start.
            if (phaseMs > 1000) {
                for (int i = 0; i < lights.length; i++) {
                    lights[i].setVisible(false);
                }
            }
        } else if (phase == FINISHED && phaseMs >= 1500 && popupMs <= 0 && popupQueue.isEmpty()) {
            // The result waits 1.5 s past the line and until every achievement popup has shown. A
            // dialog with no dialog open in MESSAGE or RESULT means back closed it.
            showResult(r);
        } else if ((phase == MESSAGE || phase == RESULT) && r.getDialog() == null) {
            // back closed the start or the result dialog
            gameState.setScreen(origin(), false);
        }
        // The decrement runs only while infoMs is positive, so the label is cleared once.
        if (infoMs > 0 && (infoMs -= ms) <= 0) {
            infoLabel.setText("");
        }
        showGauges();
    }

    private void start() {
        phase = RACE;
        phaseMs = 0;
        player.launch();
        if (opponent != null) {
            // The opponent always drops the clutch at the best launch rpm, which inWindow counts
            // as a perfect start.
            opponent.rpm = opponent.bestLaunchRpm();
            opponent.launch();
        }
        for (int i = 0; i < lights.length; i++) {
            lights[i].setColor(0xFF00CC00);
        }
        flash(Text.get(player.perfectStart ? "TXT_PERFECT_START" : "TXT_GO"));
    }

    private void flash(String text) {
        infoLabel.setText(text);
        infoMs = 1000;
    }

    private void shift() {
        // With automatic shifts a tap does nothing. Only manual perfect shifts are counted.
        if (!autoShifts && player.shiftUp()) {
            perfectShifts++;
            flash(Text.get("TXT_PERFECT_SHIFT"));
        }
    }

    /** Places the cars, the road and the gauges for the present state. */
    private void showGauges() {
        float covered = player.covered;
        // The disks have 10 frames and advance one frame per 0.2 m: 3.3 m gives frame 6.
        playerCar[1].setFrame((int) (covered * 5) % 10);
        playerCar[2].setFrame((int) (covered * 5) % 10);
        // The opponent is drawn relative to the player: 10 m ahead puts it 80 px right of CAR_X.
        if (rivalCar != null && phase < FINISHED) {
            // past the line the opponent is left where it was (finish runs it on to its time)
            rivalCar[0].setX(CAR_X + (int) ((opponent.covered - covered) * PX_PER_M));
            rivalCar[1].setFrame((int) Math.abs(opponent.covered * 5) % 10);
            rivalCar[2].setFrame((int) Math.abs(opponent.covered * 5) % 10);
        }
        if (ghost != null) {
            // Even pull: distance * (t / T)^2 up to the record's time T, then its final speed.
            float t = player.timeMs / record.getTime();
            // The ghost covers d * t^2, so its speed at T is 2d / T, and after T it covers d * (2t
            // - 1). With a 400 m, 10000 ms record: 100 m at 5 s, 560 m at 12 s.
            ghost.setX(CAR_X + (int) ((distance * (t <= 1 ? t * t : 2 * t - 1) - covered) * PX_PER_M));
        }
        // At 12.5 m the road has moved 100 px, so the offset is 20.
        int offset = (int) (covered * PX_PER_M) % DASH_GAP;
        for (int i = 0; i < dashes.length; i++) {
            dashes[i].setX(i * DASH_GAP - offset);
        }
        int front = CAR_X + playerCar[0].getWidth();
        // The start line sits at the car's front at 0 m and scrolls off to the left.
        startLine.setX(front - (int) (covered * PX_PER_M));
        // The finish line is the remaining distance, in px, ahead of the car's front.
        finishLine.setX(front + (int) ((distance - covered) * PX_PER_M));

        // Past the line the time shown is the interpolated finishMs, not the last step's time.
        timeLabel.setText(MessageBuilder.getInstance().format("%.3f s").append((phase >= FINISHED ? player.finishMs : player.timeMs) / 1000F).toString());
        // m/s times 3.6 gives km/h.
        speedLabel.setText(Units.formatSpeed(player.speed * 3.6F));
        // Gears are 0-based inside Racer and shown 1-based.
        gearLabel.setText(Text.get("TXT_GEAR") + " " + (player.gear + 1));
        rpmLabel.setText((int) player.rpm + " rpm");
        // The mark shows the launch target before the start and the shift target after it. A
        // target of 0, in top gear, hides the mark.
        float target = phase <= COUNTDOWN ? player.bestLaunchRpm() : player.bestShiftRpm();
        // 4000 rpm fills 130 px minus 1 for the frame. Above the limiter the bar stays full.
        rpmBar.setSize((int) (BAR_WIDTH * Math.min(player.rpm, Racer.LIMIT_RPM) / Racer.LIMIT_RPM) - 1, 15);
        // Red within 100 rpm of the limiter, green inside the perfect window.
        rpmBar.setColor(player.rpm >= Racer.LIMIT_RPM - 100 ? 0xFFFC2729 : player.inWindow() ? 0xFF00CC00 : 0xFF2183BC);
        rpmMark.setX(10 + (int) (BAR_WIDTH * target / Racer.LIMIT_RPM));
        rpmMark.setVisible(target > 0);
        if (player.nitroMs > 0) {
            // The bar is full until the nitro fires, then shrinks. nitroLeft can go below 0 in its
            // last step, so it is clamped. 1500 of 3000 ms left gives 130 px.
            nitroBar.setSize(BAR_WIDTH * (player.nitroOn ? Math.max(player.nitroLeft, 0) : player.nitroMs) / player.nitroMs, 5);
        }
    }

    /** The player crossed the line: the result goes into the profile. */
    private void finish() {
        phase = FINISHED;
        phaseMs = 0;
        GameState gs = gameState;
        // The opponent runs on unseen to its own time (two minutes at most).
        for (int i = 0; opponent != null && opponent.finishMs < 0 && i < 12000; i++) {
            // 12000 steps of 10 ms are the two minutes. An opponent still short of the line then
            // counts as beaten.
            opponent.drive();
            opponent.step(STEP_MS);
        }
        // Rounded to whole ms. This value is stored, compared with the record and submitted.
        int time = Math.round(player.finishMs);
        boolean rival = opponent != null || record != null;
        // Against an opponent, the player wins on a lower exact time. Against a record, the
        // rounded time must be strictly lower. With no rival the race is never won.
        won = opponent != null ? opponent.finishMs < 0 || player.finishMs < opponent.finishMs : record != null && time < record.getTime();

        CareerStats stats = gs.getCareerStats();
        stats.totalRaces++;
        stats.totalRaceTime += time;
        if (distance == 800) {
            // NaN marks no best yet in the career stats, while a car's LapStats use 0 for that.
            if (Float.isNaN(stats.bestLongTime) || time < stats.bestLongTime) {
                stats.bestLongTime = time;
            }
        } else if (Float.isNaN(stats.bestTime) || time < stats.bestTime) {
            stats.bestTime = time;
        }
        if (player.perfectStart) {
            stats.perfectStarts++;
        }
        stats.perfectShifts += perfectShifts;
        if (won) {
            stats.wonRaces++;
            if (reward > 0) {
                // A negative spend adds the reward to the player's credits.
                gs.spend(-reward, 0);
                stats.creditsEarned += reward;
            }
        }
        // A lot car (set with setCar) keeps no result. Only the career stats change.
        if (owned != null) {
            keepResult(owned, time, rival);
            // The tuning screen's edited copy keeps the result too, in case it is applied later.
            if (car != null && car != owned) {
                // The copy gets the wins, mileage and bests, but only the owned slot is saved
                // here.
                keepResult(car, time, rival);
            }
            gs.saveCar(owned);
        }
        if (won && mode == BattleType.CAREER.getValue()) {
            gs.getProgress().setOptionUnlocked(careerLevel, careerEntry);
        }
        // Sent only with a password and only when RecordTable rates the rounded time better.
        if (record != null && gs.getPassword() != null && RecordTable.isBetterTime(record.getDistance(), record.getLevel(), record.getCarIndex(), time)) {
            sendRecord(gs.getPassword(), time);
        }
        // types and values pair up by index. A value of 0 skips its achievement, and distance
        // counts in km.
        int[] types = {Achievement.RACES, Achievement.WINS, Achievement.PERFECT_STARTS, Achievement.PERFECT_SHIFTS, Achievement.TOP_SPEED, Achievement.DISTANCE};
        float[] values = {1, won ? 1 : 0, player.perfectStart ? 1 : 0, perfectShifts, player.topSpeed, distance / 1000F};
        for (int i = 0; i < types.length; i++) {
            if (values[i] > 0) {
                Vector unlocked = Achievement.advance(gs, types[i], values[i]);
                for (int j = 0; j < unlocked.size(); j++) {
                    popupQueue.addElement(((Achievement) unlocked.elementAt(j)).title);
                }
            }
        }
        // One save after every change above.
        gs.save();
    }

    private void keepResult(CarSlot slot, int time, boolean rival) {
        if (won) {
            slot.wins++;
        } else if (rival) {
            // A solo run with no opponent and no record counts as neither a win nor a loss.
            slot.losses++;
        }
        slot.mileage += distance / 1000F;
        LapStats lap = slot.getLapStats();
        if (distance == 800) {
            // 0 marks no best time yet for this car.
            if (lap.bestLongTime == 0 || time < lap.bestLongTime) {
                lap.bestLongTime = time;
            }
        } else if (lap.bestTime == 0 || time < lap.bestTime) {
            lap.bestTime = time;
        }
        lap.topSpeed = Math.max(lap.topSpeed, player.topSpeed);
    }

    /** Submits the new world record on a thread (the network call blocks). */
    private void sendRecord(final String password, final int time) {
        // The record is taken now because the field can change before the thread runs, for example
        // when submit clears it.
        final RaceRecord beaten = record;
        // Built on the calling thread from the player's state at the line.
        final byte[] data = raceData(time);
        new Thread() {
            public void run() {
                MenuItem.submitRecord(password, beaten.getLevel(), beaten.getDistance(), beaten.getCarIndex(), time, data);
            }
        }.start();
    }

    /** The race data: RACE_DATA_VERSION, time ms, distance, launch rpm, top gear, each upshift's ms. */
    private byte[] raceData(int time) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            // Written big-endian: 1 + 4 + 2 + 2 + 1 bytes, then 4 per upshift. A car ending in
            // third gear gives 18 bytes.
            out.writeByte(RACE_DATA_VERSION);
            out.writeInt(time);
            out.writeShort(distance);
            // Launch rpm is at most LIMIT_RPM - 500 = 7500, which fits a short.
            out.writeShort((int) player.launchRpm);
            out.writeByte(player.gear);
            // shiftTimes[0] is never written. Entry g is the time of the shift into gear g.
            for (int g = 1; g <= player.gear; g++) {
                out.writeInt(player.shiftTimes[g]);
            }
        } catch (IOException e) {
            // a byte array stream does not fail
        }
        return bytes.toByteArray();
    }

    private void showResult(Renderer r) {
        phase = RESULT;
        boolean rival = opponent != null || record != null;
        MessageBuilder text = MessageBuilder.getInstance().format(Text.get("TXT_RACE_RESULT")).append(player.finishMs / 1000F).append(Units.formatSpeed(player.topSpeed));
        if (opponent != null && opponent.finishMs >= 0) {
            text.appendFormat(" ").appendFormat(Text.get("TXT_RACE_RESULT_RIVAL")).append(opponent.finishMs / 1000F);
        } else if (record != null) {
            text.appendFormat(" ").appendFormat(Text.get("TXT_RACE_RESULT_RIVAL")).append(record.getTime() / 1000F);
        }
        if (won && reward > 0) {
            text.appendFormat(" ").appendFormat(Text.get("TXT_RACE_RESULT_REWARD")).append(reward);
        }
        Dialog dialog = new Dialog(r, gameState, Text.get(!rival ? "TXT_RACE_FINISHED" : won ? "TXT_RACE_WON" : "TXT_RACE_LOST"), text.toString(), true);
        okButton = new MenuItem(Text.get("TXT_OK"), r, gameState, this);
        dialog.addButton(okButton);
        r.showDialog(dialog);
    }

    public void onClick(Renderer r, Object source) {
        if (source == startButton) {
            // The countdown begins from 0 ms once the dialog closes.
            r.closeDialog();
            phase = COUNTDOWN;
            phaseMs = 0;
        } else if (source == okButton) {
            gameState.setScreen(origin(), false);
        } else if (source == nitroButton) {
            if (phase == RACE) {
                player.startNitro();
            }
        } else {
            // Any other button only closes the open dialog.
            r.closeDialog();
        }
    }

    /** The screen the race was opened from. */
    private Screen origin() {
        // When several flags are set, the checks run in this order: test drive, then world record,
        // then lot or editable, then career.
        if (testDrive) {
            return new TuningScreen();
        }
        if (worldRecordRace) {
            return new WorldRecordsScreen();
        }
        if (carInfo != null || editable) {
            return new CarLotView(CarLotView.filter, gameState);
        }
        if (mode == BattleType.CAREER.getValue()) {
            return new TitleScreen();
        }
        // the first race after the first car bought
        return new MenuScreen();
    }

    public void onTouchDown(Renderer r, float x, float y) {
        // A press on the nitro button neither revs the engine nor shifts.
        if (nitroButton.onPress(x, y)) {
            return;
        }
        // The throttle is held during the countdown. In the race the same press also shifts.
        throttle = true;
        if (phase == RACE) {
            shift();
        }
    }

    public void onTouchUp(Renderer r, float x, float y) {
        throttle = false;
        nitroButton.onRelease(r, x, y);
    }

    public void onKeyPressed(Renderer r, int key) {
        // These same keys clear the throttle in onKeyReleased.
        if (key == 8 || key == -6) {
            throttle = true;
            if (phase == RACE) {
                shift();
            }
        } else if (key == 1 && phase == RACE) {
            player.startNitro();
        } else if (key == 6 && phase == RACE && Settings.isDownshift()) {
            // Allowed only with the downshift setting.
            player.shiftDown();
        }
    }

    public void onKeyReleased(Renderer r, int key) {
        if (key == 8 || key == -6) {
            throttle = false;
        }
    }

    /** Back abandons the race (nothing is kept) or leaves the result. */
    public boolean onBack(Renderer r) {
        // Leaving before the line never reaches finish, so no stats, reward or car result are
        // kept.
        gameState.setScreen(origin(), false);
        return true;
    }

    /**
     * One car down the strip at full throttle, a plain deterministic model stepped without
     * drawing. The engine's rpm follows the speed through the gear and final drive; its torque
     * comes from the power (the power at PEAK_RPM); at LIMIT_RPM the limiter cuts the pull. The
     * tyres hold at most the grip (times a factor by drive type); at the launch, while the clutch
     * slips at the launch rpm, more pull than that spins them. Nitro adds torque while it lasts.
     */
    static final class Racer {
        static final float IDLE_RPM = 1000F;
        static final float PEAK_RPM = 6500F;
        static final float LIMIT_RPM = 8000F;
        /** A launch or shift this close to the best rpm counts as perfect. */
        static final float PERFECT_RPM = 300F;
        /**
         * For 250 ms after a shift the engine gives no pull, while drag still slows the car.
         */
        static final int SHIFT_MS = 250;
        private static final float WHEEL_RADIUS = 0.32F;
        private static final float EFFICIENCY = 0.9F;
        /** The hold (N) per grip point of each drive type (AWD, FWD, RWD). */
        private static final float[] DRIVE_GRIP = {1.5F, 1.125F, 1.35F};
        /** What spinning tyres keep of the grip. */
        private static final float SPIN = 0.8F;
        /** Extra torque of a 3 s nitro shot; a shorter shot gives more while it lasts. */
        private static final float NITRO_BOOST = 0.35F;

        final float power, weight, grip;
        final int driveType, nitroMs, distance;
        final float[] gears;
        final float finalDrive;
        private final float[] shiftRpm;
        private final float launchBest;
        /** The race time of each upshift, by the gear shifted into. */
        final int[] shiftTimes;
        int gear, shiftLeft, nitroLeft;
        boolean nitroOn, perfectStart;
        float rpm = IDLE_RPM, launchRpm = IDLE_RPM;
        /** m/s, m, km/h, ms. */
        float speed, covered, topSpeed, timeMs;
        /** The time at the line in ms, or -1 before it. */
        float finishMs = -1;

        /** Power in W, weight in kg, grip points, drive type 0 AWD, 1 FWD, 2 RWD; distance in m. */
        Racer(float power, float weight, float grip, int driveType, float[] gears, float finalDrive, int nitroMs, int distance) {
            this.power = power;
            this.weight = weight;
            // Stored already scaled by drive type. A drive type outside 0..2 uses the RWD factor.
            this.grip = grip * DRIVE_GRIP[driveType < 0 || driveType > 2 ? 2 : driveType];
            this.driveType = driveType;
            this.gears = gears;
            this.finalDrive = finalDrive;
            this.nitroMs = nitroMs;
            this.distance = distance;
            // Index 0 of shiftTimes is unused. Top gear's shiftRpm stays 0.
            shiftTimes = new int[gears.length];
            shiftRpm = new float[gears.length];
            // The search runs from PEAK_RPM up in 50 rpm steps. If no crossing is found, the shift
            // point is 7700.
            for (int g = 0; g < gears.length - 1; g++) {
                // the lowest rpm at which the next gear pulls as hard as this one
                shiftRpm[g] = LIMIT_RPM - PERFECT_RPM;
                for (float r = PEAK_RPM; r < LIMIT_RPM - PERFECT_RPM; r += 50) {
                    // After a shift the rpm scales by the ratio: 7000 rpm going from 3.0 to 2.0
                    // gives 4667.
                    if (force(g, r) <= force(g + 1, r * gears[g + 1] / gears[g])) {
                        shiftRpm[g] = r;
                        break;
                    }
                }
            }
            // the highest rpm up to the peak at which first gear does not spin the tyres
            float best = IDLE_RPM;
            // The scan stops at the first rpm that would spin the tyres. If even idle spins them,
            // the best launch rpm stays 1000.
            for (float r = IDLE_RPM; r <= PEAK_RPM && force(0, r) <= this.grip; r += 50) {
                best = r;
            }
            launchBest = best;
        }

        /** Torque (Nm): rising to its peak at PEAK_RPM, where the power is the car's, then falling. */
        private float torque(float r) {
            // 0.10472 is 2π / 60, which turns rpm into rad/s. 150000 W gives about 220 Nm at the
            // peak.
            float peak = power / (PEAK_RPM * 0.10472F);
            r = Math.max(r, IDLE_RPM);
            // Rpm below idle counts as idle, which gives 49% of peak torque. Torque then rises
            // linearly to the peak and falls to 55% at the limiter.
            return r <= PEAK_RPM ? peak * (0.4F + 0.6F * r / PEAK_RPM) : peak * (1F - 0.45F * (r - PEAK_RPM) / (LIMIT_RPM - PEAK_RPM));
        }

        /** The engine's pull at the wheels (N) in gear g at rpm r. */
        private float force(int g, float r) {
            // 220 Nm × 3.0 × 3.5 / 0.32 × 0.9 comes to about 6500 N.
            return torque(r) * gears[g] * finalDrive / WHEEL_RADIUS * EFFICIENCY;
        }

        float bestLaunchRpm() {
            return launchBest;
        }

        /** The best rpm to leave the present gear, 0 in top gear. */
        float bestShiftRpm() {
            return shiftRpm[gear];
        }

        /**
         * Whether the rpm is a perfect one for the next action: up to PERFECT_RPM below the best
         * launch rpm (above it the tyres spin) before the start, within PERFECT_RPM of the best
         * shift rpm after it.
         */
        boolean inWindow() {
            // timeMs stays 0 until the first race step, so this branch covers the countdown and
            // the launch.
            if (timeMs == 0) {
                return rpm <= launchBest && rpm >= launchBest - PERFECT_RPM;
            }
            // Top gear is never in the window.
            return gear < gears.length - 1 && Math.abs(rpm - shiftRpm[gear]) <= PERFECT_RPM;
        }

        /** Before the start: the throttle revs the engine, the limiter cuts it back. */
        void rev(boolean throttle, int ms) {
            // +6000 rpm/s on the throttle, -4000 off it: a 16 ms frame adds 96.
            rpm += (throttle ? 6000 : -4000) * ms / 1000F;
            if (rpm >= LIMIT_RPM) {
                // Reaching the limiter bounces the rpm back to 7600.
                rpm = LIMIT_RPM - 400;
            }
            rpm = Math.max(rpm, IDLE_RPM);
        }

        /** The start: the clutch drops at the present rpm. */
        void launch() {
            // The launch rpm is capped at 7500 so the first gear starts below the limiter.
            launchRpm = Math.min(rpm, LIMIT_RPM - 500);
            perfectStart = inWindow();
        }

        /** Shifts up unless in top gear or shifting; returns whether it was a perfect shift. */
        boolean shiftUp() {
            if (gear >= gears.length - 1 || shiftLeft > 0) {
                return false;
            }
            boolean perfect = inWindow();
            gear++;
            shiftLeft = SHIFT_MS;
            // Recorded under the gear shifted into. A later downshift and upshift overwrite the
            // entry.
            shiftTimes[gear] = (int) timeMs;
            return perfect;
        }

        void shiftDown() {
            // A downshift is never perfect and records no time.
            if (gear > 0 && shiftLeft <= 0) {
                gear--;
                shiftLeft = SHIFT_MS;
            }
        }

        /** Whether the best rpm to shift up is reached. */
        boolean shiftDue() {
            return shiftLeft <= 0 && gear < gears.length - 1 && rpm >= shiftRpm[gear];
        }

        void startNitro() {
            if (nitroMs > 0 && !nitroOn) {
                nitroOn = true;
                nitroLeft = nitroMs;
            }
        }

        /** The game's driver: shifts at the best rpm and fires the nitro with the first shift. */
        void drive() {
            if (shiftDue()) {
                shiftUp();
                // startNitro does nothing once nitro is on, so only the first upshift fires it.
                startNitro();
            }
        }

        /** Moves the car on by ms at full throttle. */
        void step(int ms) {
            float pull = 0;
            if (shiftLeft > 0) {
                shiftLeft -= ms;
            } else if (rpm < LIMIT_RPM) {
                // At the limiter, or while shifting, there is no pull.
                pull = force(gear, rpm);
                if (nitroOn && nitroLeft > 0) {
                    // Extra torque is 0.35 × 3000 / nitroMs: a 3 s shot gives ×1.35, a 1.5 s shot
                    // ×1.7.
                    pull *= 1 + NITRO_BOOST * 3000F / nitroMs;
                }
                if (pull > grip) {
                    // The tyres spin down to 80% of the grip only in first gear while the clutch
                    // slips at or below the launch rpm.
                    pull = grip * (gear == 0 && rpm <= launchRpm ? SPIN : 1);
                }
            }
            // Nitro counts down even during a shift and can end below 0.
            if (nitroOn && nitroLeft > 0) {
                nitroLeft -= ms;
            }
            float dt = ms / 1000F;
            // air drag 0.5 * 1.2 kg/m3 * 0.7 m2 * v^2, rolling 0.015 * g * weight
            float accel = (pull - 0.42F * speed * speed - 0.15F * weight) / weight;
            speed = Math.max(0, speed + accel * dt);
            float before = covered;
            covered += speed * dt;
            timeMs += ms;
            if (finishMs < 0 && covered >= distance) {
                // The finish is interpolated inside the last step. Going from 399.5 m to 400.5 m
                // over 10 ms, the line falls 5 ms into it.
                finishMs = timeMs - ms + ms * (distance - before) / (covered - before);
            }
            topSpeed = Math.max(topSpeed, speed * 3.6F);
            // 9.5493 is 60 / 2π, which turns rad/s into rpm.
            float wheelRpm = speed / WHEEL_RADIUS * gears[gear] * finalDrive * 9.5493F;
            // In first gear the rpm stays at the launch rpm, with the clutch slipping, until the
            // wheel speed catches up.
            rpm = Math.max(wheelRpm, gear == 0 ? launchRpm : IDLE_RPM);
        }
    }
}
