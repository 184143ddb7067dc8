package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * The main view: runs the open screen (switching screens, sending it the input) and keeps the
 * player's profile: name, online password, cash, RP, owned cars, current car, tuning presets,
 * career stats and achievement progress, saved in the RMS record store "profile" (one record
 * written with DataOutputStream). CareerProgress keeps its own flags in Settings.
 */
public final class GameState implements Scene {
	/** A new player's cash and RP: enough for the cheapest car. */
	private static final int START_CASH = 8000;
	/**
	 * The store keeps the profile in its first record only.
	 */
	private static final int START_RP = 5;
	private static final String STORE_NAME = "profile";

	private final GameEngine engine;
	private Screen screen;
	private Screen nextScreen;
	private boolean nextLoading;
	private boolean enabled = true;

	/** The catalogue: one CarSlot per line of the car data. */
	private final Vector carSlots = new Vector();
	private final Vector carData = new Vector();
	private final CareerProgress progress = new CareerProgress();

	private String playerName = "";
	private String password;
	private int cash = START_CASH;
	private int respect = START_RP;
	private int currentCarId = -1;
	private final Vector ownedCars = new Vector();
	private final Vector tuningPresets = new Vector();
	private final CareerStats careerStats = new CareerStats();

	/** Reads the car and career data and the saved profile (a new player's when none). */
	public GameState(GameEngine engine) {
		this.engine = engine;
		try {
			DataInputStream in = GameData.open("/data/cars.txt");
			for (String line; (line = GameData.readLine(in)) != null;) {
				carData.addElement(line);
			}
			in.close();
			// Line order in cars.txt fixes each model's id: line i is model i, the index
			// getCarProfile takes.
			for (int i = 0; i < carData.size(); i++) {
				carSlots.addElement(new CarSlot(getCarProfile(i), i));
			}
			in = GameData.open("/data/career.txt");
			progress.load(in);
			in.close();
		} catch (IOException ex) {
			// Missing or unreadable data stops start-up.
			throw new RuntimeException(ex.toString());
		}
		GameData.counter = new GameData(progress);
		// Comes after the catalogue is read, since load() works out each owned car's level from
		// it.
		load();
	}

	// ---- screens and input

	/** Opens s at the start of the next update; loading shows the loading screen meanwhile. */
	public void setScreen(Screen s, boolean loading) {
		// Only the last request before the next update takes effect.
		nextScreen = s;
		nextLoading = loading;
	}

	public Screen getScreen() {
		return screen;
	}

	/** While disabled the screen gets no input; an open dialog still does. */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void showMessage(String message) {
		engine.showMessage(message, 2000);
	}

	public void restart() {
		// A switch already pending is kept; otherwise the open screen is entered again.
		if (nextScreen == null && screen != null) {
			setScreen(screen, false);
		}
	}

	public void update(long dt) {
		if (nextScreen != null) {
			screen = nextScreen;
			// Cleared before enter, so enter may itself call setScreen for the following update.
			nextScreen = null;
			// dispose also closes the dialog.
			engine.dispose();
			engine.startLoading(nextLoading, nextLoading ? 500 : 0);
			// Entered after the engine is disposed, so what enter sets up is not cleared.
			screen.enter(engine, this);
		}
		if (screen != null) {
			screen.update(engine, dt);
		}
	}

	public void step() {
		if (engine.isLoading()) {
			engine.drawLoading();
		} else {
			engine.draw();
		}
	}

	public void pointerPressed(int x, int y) {
		Dialog dialog = engine.getDialog();
		// An open dialog takes all touches, even while the screen is disabled.
		if (dialog != null) {
			dialog.handleTouchDown(engine, x, y);
		} else if (enabled && screen != null) {
			screen.onTouchDown(engine, x, y);
		}
	}

	public void pointerReleased(int x, int y) {
		Dialog dialog = engine.getDialog();
		if (dialog != null) {
			dialog.handleTouchUp(engine, x, y);
		} else if (enabled && screen != null) {
			screen.onTouchUp(engine, x, y);
		}
	}

	/** The back key (-7) closes a dismissable dialog, else goes to the screen's onBack. */
	public void keyPressed(int key) {
		Dialog dialog = engine.getDialog();
		if (dialog != null) {
			if (key != -7) {
				dialog.handleKey(engine, key);
			} else if (dialog.isDismissable()) {
				engine.closeDialog();
			}
		} else if (enabled && screen != null) {
			if (key == -7) {
				screen.onBack(engine);
			} else {
				screen.onKeyPressed(engine, key);
			}
		}
	}

	public void keyReleased(int key) {
		// Releases go neither to a dialog nor to a disabled screen.
		if (engine.getDialog() == null && enabled && screen != null) {
			screen.onKeyReleased(engine, key);
		}
	}

	// ---- profile

	public int getCash() {
		return cash;
	}

	public int getRespect() {
		return respect;
	}

	/** Pays cash and RP and saves; negative amounts pay the player. */
	public void spend(int cash, int rp) {
		// Cash and RP may go below zero here; only purchase refuses what the player cannot pay.
		this.cash -= cash;
		respect -= rp;
		save();
	}

	/** "" until the player names himself. */
	public String getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String name) {
		playerName = name;
		save();
	}

	/** Whether the player has a name. */
	public boolean hasProfile() {
		return playerName.length() > 0;
	}

	/** The online account's password, null until registered. */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
		save();
	}

	public CareerProgress getProgress() {
		return progress;
	}

	public CareerStats getCareerStats() {
		return careerStats;
	}

	/** The TuningStates saved as presets: kind is the car's model id, index the slot 0..5. */
	public Vector getTuningPresets() {
		return tuningPresets;
	}

	// ---- cars

	/** The catalogue, one CarSlot per model in model id order. */
	public Vector getCarSlots() {
		return carSlots;
	}

	public Vector getOwnedCars() {
		return ownedCars;
	}

	/** The owned car chosen for racing, or null when none. */
	public CarSlot getCurrentCar() {
		// The id is matched against the owned slots' kind; -1 or any id no owned slot has gives
		// null.
		return findOwned(currentCarId);
	}

	public void selectCar(int carId) {
		currentCarId = carId;
		save();
	}

	/**
	 * Buys the car for price cash and rp RP: adds it to the owned cars (kind = carId = its model
	 * id), counts it in the stats and saves. Returns the new slot, or null when the player cannot
	 * pay either amount (then nothing changes).
	 */
	public CarSlot purchase(CarInfo car, int price, int rp) {
		// Both amounts are checked before anything changes.
		if (price > cash || rp > respect) {
			return null;
		}
		CarSlot slot = new CarSlot(car, ownedCars.size());
		slot.owned = true;
		slot.purchasePrice = price;
		ownedCars.addElement(slot);
		careerStats.carsBought++;
		cash -= price;
		respect -= rp;
		save();
		return slot;
	}

	/**
	 * Replaces the owned car of the slot's kind with slot and saves. A slot that never had records
	 * or a name (such as TuningState.toCarSlot's) takes the old slot's.
	 */
	public void saveCar(CarSlot slot) {
		for (int i = 0; i < ownedCars.size(); i++) {
			CarSlot old = (CarSlot) ownedCars.elementAt(i);
			// Every owned slot of that kind is replaced; with no match nothing is added, though
			// the profile is still saved.
			if (old.kind == slot.kind) {
				slot.carId = slot.kind;
				if (slot.lapStats == null) {
					slot.lapStats = old.lapStats;
				}
				if (slot.displayName == null) {
					slot.displayName = old.displayName;
				}
				// Recomputed because the slot's stages may differ from the old slot's.
				slot.upgradedLevel = levelOf(slot);
				ownedCars.setElementAt(slot, i);
			}
		}
		save();
	}

	/** A new CarInfo of the model; an unknown id throws. */
	public CarInfo getCarProfile(int carId) throws IOException {
		if (carId < 0 || carId >= carData.size()) {
			throw new IOException("No car model " + carId);
		}
		return new CarInfo(carId, (String) carData.elementAt(carId));
	}

	/**
	 * A new CarInfo of the model (null for an unknown id); with images given, loads [0] its body,
	 * [1] the disk and [2] the wheel image through r.
	 */
	public CarInfo loadCarInfo(Renderer r, int carId, Image2[] images) {
		CarInfo car;
		try {
			car = getCarProfile(carId);
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		if (images != null) {
			images[0] = r.loadImage("graphics/cars/" + car.getImageName() + ".png");
			images[1] = r.loadImage("graphics/cars/disk.png");
			images[2] = r.loadImage("graphics/cars/wheel.png");
		}
		return car;
	}

	private CarSlot findOwned(int kind) {
		for (int i = 0; i < ownedCars.size(); i++) {
			CarSlot slot = (CarSlot) ownedCars.elementAt(i);
			if (slot.kind == kind) {
				return slot;
			}
		}
		return null;
	}

	/** The level of the slot's car with its part stages. */
	private int levelOf(CarSlot slot) {
		try {
			CarInfo car = getCarProfile(slot.kind);
			car.setUpgrades(slot.getUpgrades());
			return car.getLevel();
		} catch (IOException ex) {
			// An unknown model keeps the stored level rather than failing the load or save.
			return slot.upgradedLevel;
		}
	}

	// ---- saving

	/** Writes the whole profile to the record store. */
	public synchronized void save() {
		RecordStore store = null;
		try {
			// Fields go in exactly the order load() reads them; the bytes carry no names, so a
			// change on one side must be made on the other.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeUTF(playerName);
			writeText(out, password);
			out.writeInt(cash);
			out.writeInt(respect);
			out.writeInt(currentCarId);
			out.writeInt(ownedCars.size());
			for (int i = 0; i < ownedCars.size(); i++) {
				writeSlot(out, (CarSlot) ownedCars.elementAt(i));
			}
			out.writeInt(tuningPresets.size());
			for (int i = 0; i < tuningPresets.size(); i++) {
				writePreset(out, (TuningState) tuningPresets.elementAt(i));
			}
			CareerStats s = careerStats;
			out.writeInt(s.totalRaces);
			out.writeInt(s.wonRaces);
			out.writeInt(s.perfectStarts);
			out.writeInt(s.perfectShifts);
			out.writeInt(s.creditsEarned);
			out.writeInt(s.carsBought);
			out.writeFloat(s.bestTime);
			out.writeFloat(s.bestLongTime);
			out.writeLong(s.totalRaceTime);
			// Achievements are saved by position in getAll, so reordering that list moves saved
			// progress onto other achievements.
			Vector achievements = Achievement.getAll();
			out.writeInt(achievements.size());
			for (int i = 0; i < achievements.size(); i++) {
				out.writeFloat(((Achievement) achievements.elementAt(i)).current);
			}
			byte[] data = bytes.toByteArray();
			store = RecordStore.openRecordStore(STORE_NAME, true);
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			// The first record is rewritten in place; it is added only on the first save.
			if (records.hasNextElement()) {
				store.setRecord(records.nextRecordId(), data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
			records.destroy();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			Settings.close(store);
		}
	}

	/** Reads the saved profile; without one the new player's values stay. */
	private void load() {
		// Zeroed first, so without a save every achievement starts at 0.
		Vector achievements = Achievement.getAll();
		for (int i = 0; i < achievements.size(); i++) {
			((Achievement) achievements.elementAt(i)).current = 0;
		}
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(STORE_NAME, true);
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			byte[] data = records.hasNextElement() ? store.getRecord(records.nextRecordId()) : null;
			records.destroy();
			if (data == null) {
				return;
			}
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			playerName = in.readUTF();
			password = readText(in);
			cash = in.readInt();
			respect = in.readInt();
			currentCarId = in.readInt();
			for (int n = in.readInt(); n > 0; n--) {
				CarSlot slot = readSlot(in);
				slot.upgradedLevel = levelOf(slot);
				ownedCars.addElement(slot);
			}
			for (int n = in.readInt(); n > 0; n--) {
				tuningPresets.addElement(readPreset(in));
			}
			CareerStats s = careerStats;
			s.totalRaces = in.readInt();
			s.wonRaces = in.readInt();
			s.perfectStarts = in.readInt();
			s.perfectShifts = in.readInt();
			s.creditsEarned = in.readInt();
			s.carsBought = in.readInt();
			s.bestTime = in.readFloat();
			s.bestLongTime = in.readFloat();
			s.totalRaceTime = in.readLong();
			// Reads no more than both the saved count and the current list hold; a shorter save
			// leaves the rest at 0. Extra saved values are the record's end and stay unread.
			for (int i = 0, n = in.readInt(); i < n && i < achievements.size(); i++) {
				((Achievement) achievements.elementAt(i)).current = in.readFloat();
			}
		} catch (Exception ex) {
			// A damaged or cut-short record keeps what was read before the failure; the other
			// fields keep the new player's values.
			ex.printStackTrace();
		} finally {
			Settings.close(store);
		}
	}

	private static void writeText(DataOutputStream out, String text) throws IOException {
		// A flag goes before the string because writeUTF cannot write null.
		out.writeBoolean(text != null);
		if (text != null) {
			out.writeUTF(text);
		}
	}

	private static String readText(DataInputStream in) throws IOException {
		return in.readBoolean() ? in.readUTF() : null;
	}

	/** A car's tuning as its TuningState (see writePreset), then the rest of the slot. */
	private static void writeSlot(DataOutputStream out, CarSlot s) throws IOException {
		// A slot starts with its preset, so readSlot rebuilds it with readPreset.
		writePreset(out, s.toTuningState());
		// Written in this order; readSlot reads them back in the same order.
		int[] ints = {s.bodyRed, s.bodyGreen, s.bodyBlue, s.rimRed, s.rimGreen, s.rimBlue, s.decal,
				s.wins, s.losses, s.purchasePrice};
		for (int i = 0; i < ints.length; i++) {
			out.writeInt(ints[i]);
		}
		out.writeFloat(s.mileage);
		out.writeBoolean(s.owned);
		out.writeBoolean(s.tuningOwned);
		writeText(out, s.displayName);
		LapStats lap = s.getLapStats();
		out.writeFloat(lap.bestTime);
		out.writeFloat(lap.bestLongTime);
		out.writeFloat(lap.topSpeed);
	}

	private static CarSlot readSlot(DataInputStream in) throws IOException {
		CarSlot s = readPreset(in).toCarSlot();
		// Saved slots have carId equal to their model id, as purchase and saveCar set it.
		s.carId = s.kind;
		s.bodyRed = in.readInt();
		s.bodyGreen = in.readInt();
		s.bodyBlue = in.readInt();
		s.rimRed = in.readInt();
		s.rimGreen = in.readInt();
		s.rimBlue = in.readInt();
		s.decal = in.readInt();
		s.wins = in.readInt();
		s.losses = in.readInt();
		s.purchasePrice = in.readInt();
		s.mileage = in.readFloat();
		s.owned = in.readBoolean();
		s.tuningOwned = in.readBoolean();
		s.displayName = readText(in);
		LapStats lap = s.getLapStats();
		lap.bestTime = in.readFloat();
		lap.bestLongTime = in.readFloat();
		lap.topSpeed = in.readFloat();
		return s;
	}

	/**
	 * Kind, level, index, nitro, entries (count, then slot and stage each), values B to G, final
	 * drive and gear ratios (count, -1 for none).
	 */
	private static void writePreset(DataOutputStream out, TuningState t) throws IOException {
		out.writeInt(t.kind);
		out.writeInt(t.level);
		out.writeInt(t.index);
		out.writeInt(t.nitroMs);
		out.writeInt(t.entries.size());
		for (int i = 0; i < t.entries.size(); i++) {
			SettingEntry entry = (SettingEntry) t.entries.elementAt(i);
			out.writeInt(entry.slot);
			out.writeInt(entry.value);
		}
		float[] values = {t.valueB, t.valueC, t.valueD, t.valueE, t.valueF, t.valueG, t.finalDrive};
		for (int i = 0; i < values.length; i++) {
			out.writeFloat(values[i]);
		}
		// -1 tells no ratios from an empty array.
		out.writeInt(t.gearRatios == null ? -1 : t.gearRatios.length);
		for (int i = 0; t.gearRatios != null && i < t.gearRatios.length; i++) {
			out.writeFloat(t.gearRatios[i]);
		}
	}

	private static TuningState readPreset(DataInputStream in) throws IOException {
		TuningState t = new TuningState();
		t.kind = in.readInt();
		t.level = in.readInt();
		t.index = in.readInt();
		t.nitroMs = in.readInt();
		for (int n = in.readInt(); n > 0; n--) {
			// Java evaluates the arguments left to right, so the slot is read before the stage, as
			// written.
			t.entries.addElement(new SettingEntry(in.readInt(), in.readInt()));
		}
		t.valueB = in.readFloat();
		t.valueC = in.readFloat();
		t.valueD = in.readFloat();
		t.valueE = in.readFloat();
		t.valueF = in.readFloat();
		t.valueG = in.readFloat();
		t.finalDrive = in.readFloat();
		int n = in.readInt();
		// A negative count gives null back, 0 an empty array.
		t.gearRatios = n < 0 ? null : new float[n];
		for (int i = 0; i < n; i++) {
			t.gearRatios[i] = in.readFloat();
		}
		return t;
	}
}
