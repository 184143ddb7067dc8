package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * The car dealer, the first car, buying RP, tuning, world records, the profile and the settings,
 * played through GameState's input as a player would.
 */
public class MenuJobsTest {
	/** A new player: the record stores are emptied before the game starts. */
	static GameState fresh() throws Exception {
		Midp.init();
		// Every record store is deleted so the profile and the settings start empty. Settings.load
		// must come after this so it reads the emptied stores.
		String[] stores = RecordStore.listRecordStores();
		for (int i = 0; stores != null && i < stores.length; i++) {
			RecordStore.deleteRecordStore(stores[i]);
		}
		Settings.load();
		return TestGame.start();
	}

	/** Opens the screen; the second frame shows what its first update prepared. */
	private static void open(GameState gs, Screen screen) {
		gs.setScreen(screen, false);
		// The first frame runs the screen's update, and the second draws what that update set up.
		TestGame.frames(gs, 2);
	}

	static void keys(GameState gs, int... codes) {
		for (int code : codes) {
			TestGame.key(gs, code);
		}
	}

	private static CarInfo car(GameState gs, int slot) {
		return ((CarSlot) gs.getCarSlots().elementAt(slot)).getCar(gs);
	}

	/** Setup: the player owns the catalogue's car in slot, drives it, and has cash and RP to spare. */
	private static CarInfo own(GameState gs, int slot) {
		// A price of 0 and 0 RP make the car free.
		gs.selectCar(gs.purchase(car(gs, slot), 0, 0).carId);
		// Negative amounts add, so this grants cash and RP, whereas spend(getCash(), 0) empties
		// the cash.
		gs.spend(-1000000, -10000);
		return car(gs, slot);
	}

	private static int shownCar() {
		// The lot keeps the car it shows under this settings key.
		return Settings.getInt("SELECTED_CAR_IDX_SHOP");
	}

	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** The open dialog's body, its lines joined by spaces. */
	private static String dialogText() throws Exception {
		StringBuffer text = new StringBuffer();
		// bodyLines is a private field of the dialog, so it is read by reflection.
		for (TextLabel line : (TextLabel[]) field(TestGame.engine().getDialog(), "bodyLines")) {
			text.append(line.getText()).append(' ');
		}
		return text.toString();
	}

	@Test
	public void carDealerOpensABrandsLotBrowsesAndBuysWithConfirmOrOffersRp() throws Exception {
		GameState gs = fresh();
		own(gs, 0);
		open(gs, new MainMenuScreen());
		keys(gs, 5, 5, 8); // Car dealer: the brand list
		String brand = ((CarListScreen) gs.getScreen()).names[0].name;
		keys(gs, 8);
		assertEquals(brand, gs.getCarProfile(shownCar()).getMake());
		open(gs, new CarLotView(null, gs));
		int first = shownCar();
		keys(gs, 1, 8); // the arrows' row, its arrow
		assertTrue(shownCar() != first);
		CarInfo car = gs.getCarProfile(shownCar());
		int cash = gs.getCash();
		keys(gs, 6, 8, 8); // Buy, Confirm
		assertEquals(2, gs.getOwnedCars().size());
		// The charge is the price less the discount.
		assertEquals(cash - car.getPrice() + car.getDiscount(), gs.getCash());
		open(gs, new CarLotView("Uno", gs)); // discounted, and needs no RP
		CarInfo uno = gs.getCarProfile(shownCar());
		TestGame.key(gs, 8); // Buy: the confirm dialog names the price charged
		assertTrue(dialogText(), dialogText().contains("$" + (uno.getPrice() - uno.getDiscount()) + "?"));
		TestGame.engine().closeDialog();
		// With no cash left, the next Buy cannot be paid.
		gs.spend(gs.getCash(), 0);
		keys(gs, 8, 8); // Buy without the cash, the dialog's Add RP
		assertTrue(gs.getScreen() instanceof PurchaseScreen);
		TestGame.key(gs, -7);
		assertTrue(gs.getScreen() instanceof CarLotView);
	}

	@Test
	public void withoutACarTheGarageOpensTheLotInTutorialModeAndTheFirstCarGoesRacing() throws Exception {
		GameState gs = fresh();
		open(gs, new MainMenuScreen());
		keys(gs, 5, 8); // Garage
		assertTrue(gs.getScreen() instanceof CarLotView);
		assertTrue(Settings.readBoolean("event_tutorial_start", false));
		assertNotNull(TestGame.engine().getDialog()); // the first-car hint
		keys(gs, 8, 8); // its OK, then Buy: the first car needs no confirm
		assertEquals(1, gs.getOwnedCars().size());
		TestGame.key(gs, 8); // Race!
		assertTrue(gs.getScreen() instanceof RaceScreen);
	}

	@Test
	public void rpPacksAreListedAndAnUnpaidPurchaseReturnsToTheCallingScreen() throws Exception {
		GameState gs = fresh();
		int rp = gs.getRespect();
		open(gs, new PurchaseScreen(MainMenuScreen.class));
		assertNull(TestGame.engine().getDialog()); // the packs, not the nothing-to-sell dialog
		TestGame.key(gs, 8); // the first pack: the store answers unpaid
		assertEquals(rp, gs.getRespect());
		assertTrue(gs.getScreen() instanceof MainMenuScreen);
		open(gs, new PurchaseScreen(CarLotView.class));
		TestGame.key(gs, -7);
		assertTrue(gs.getScreen() instanceof CarLotView);
	}

	private static TuningState preset(GameState gs, int kind, int slot) {
		Vector presets = gs.getTuningPresets();
		for (int i = 0; i < presets.size(); i++) {
			TuningState state = (TuningState) presets.elementAt(i);
			if (state.kind == kind && state.index == slot) {
				return state;
			}
		}
		return null;
	}

	@Test
	public void tuningKeepsItsLimitsAndPresetsSaveAndLoad() throws Exception {
		GameState gs = fresh();
		int kind = own(gs, 0).getKind();
		open(gs, new TuningScreen());
		// The middle of the value slider's track, the middle line of the 3-line frame that ends 3 px
		// over the side handles, whose top is a button (1.5 lines) and 33 px above the bottom.
		int line = Font2.getLineHeight(), handles = 320 - 33 - line * 3 / 2;
		// Worked example with a 20 px line: handles = 320 - 33 - 30 = 257, and trackY = 257 - 3 -
		// 40 + 10 = 224.
		int trackY = handles - 3 - 2 * line + line / 2;
		// 479 is the last column of the 480 px wide screen.
		TestGame.tap(gs, 479, trackY); // past the right end: nitro (row 0) stops at its 5 s
		keys(gs, 5, 8, 6, 5, 8, 1, 2, 8, 8); // Presets, slot 2, Save, confirm
		assertEquals(5000, preset(gs, kind, 1).nitroMs);
		TestGame.key(gs, -7); // leaves the presets
		TestGame.tap(gs, 0, trackY); // nitro at its 2 s minimum
		keys(gs, 8, 5, 8, 8); // Presets, Load (slot 2), confirm
		assertTrue(((TextLabel[]) field(gs.getScreen(), "settingLabels"))[0].isVisible()); // the list shows nitro again
		keys(gs, 8, 6, 5, 8, 1, 2, 8, 8); // Presets, slot 3, Save, confirm
		assertEquals(5000, preset(gs, kind, 2).nitroMs);
	}

	@Test
	public void worldRecordsListTheBrandsCarsAndNeedAnOwnedCarOfTheRecordsLevel() throws Exception {
		GameState gs = fresh();
		int second = 1; // the first car of the second brand, so its list position 0 is not its id
		// This finds the first catalogue slot whose make differs from slot 0's.
		while (car(gs, second).getMake().equals(car(gs, 0).getMake())) {
			second++;
		}
		CarInfo owned = own(gs, second);
		int level = owned.getLevel();
		// Fields are joined by "~" and records by "~~". Here level + 1 wraps at 10. For level 3,
		// the string starts "3~400~…~~4~800~…".
		RecordTable.loadRecords(level + "~400~" + owned.getKind() + "~Rival~12345~~"
				+ (level + 1) % 10 + "~800~" + car(gs, 0).getKind() + "~Rival~23456~~"
				+ (level + 1) % 10 + "~400~" + owned.getKind() + "~Rival~13456", 0);
		open(gs, new WorldRecordsScreen(owned.getMake()));
		// The preview of an owned car of the selected record's level loads the wheel image.
		assertNotNull(TestGame.engine().findTexture("graphics/cars/wheel.png"));
		// Two records, fewer than the rows: a tap under them selects the last one, and so does up
		// from the first, with the bar on the last row.
		Sprite bar = (Sprite) field(gs.getScreen(), "recordScrollbar");
		// The last row begins one line above the fifth label.
		int lastRow = ((TextLabel[]) field(gs.getScreen(), "recordLabels"))[4].getY() - Font2.getLineHeight();
		TestGame.tap(gs, 400, 250);
		assertEquals(lastRow, bar.getY());
		keys(gs, 1, 5, 8); // to the record list, and into it
		// A frame runs between press and release so the screen sees each press in an update.
		for (int i = 0; i < 2; i++) { // up to the first record, then past it
			gs.keyPressed(1);
			TestGame.frames(gs, 1);
			gs.keyReleased(1);
		}
		assertEquals(lastRow, bar.getY());
		open(gs, new WorldRecordsScreen(car(gs, 0).getMake()));
		assertNull(TestGame.engine().findTexture("graphics/cars/wheel.png"));
		keys(gs, 2, 8); // Race: a message, as no owned car has the record's level
		assertTrue(gs.getScreen() instanceof WorldRecordsScreen);
		// With no brand given, the screen reads this stored one.
		Settings.put("selwrecordbrand", "Gone"); // a stored brand no car has: an empty list
		open(gs, new WorldRecordsScreen());
		TestGame.tap(gs, 50, 100);
		// A tap on the empty list must select nothing and must not fail.
		assertEquals(0, ((int[]) field(gs.getScreen(), "carListIndices")).length);
	}

	@Test
	public void profileTabsShowTheirPanelsAndBackReturnsToTheMenu() throws Exception {
		GameState gs = fresh();
		own(gs, 0);
		open(gs, new MainMenuScreen());
		keys(gs, 2, 2, 8); // from Race left over Info to Profile
		assertTrue(gs.getScreen() instanceof CareerStatsScreen);
		// The middle of the first trophy's icon (3 frames across): 5 px into the trophies panel, which
		// starts a line and 2 px under the top bar, centred on the two lines of title and progress.
		Image icon = Image.createImage("/graphics/menu/trophy.png");
		int line = Font2.getLineHeight(), top = Image.createImage("/graphics/menu/cashbox_bg.png").getHeight()
				+ line + 2 + 5 + (2 * line - icon.getHeight()) / 2;
		// That is a 10 px inset plus half of one of the icon's three frames: width / 3 / 2 = width
		// / 6.
		int x = 10 + icon.getWidth() / 6, y = top + icon.getHeight() / 2;
		int[] trophy = new int[1];
		// The icon's top-left pixel is the colour expected once the trophies panel shows.
		icon.getRGB(trophy, 0, 1, 0, 0, 1, 1);
		assertTrue((trophy[0] & 0xFFFFFF) != TestGame.pixel(x, y)); // the general stats
		keys(gs, 5, 8, 5, 8); // Car stats, Trophies
		assertEquals(trophy[0] & 0xFFFFFF, TestGame.pixel(x, y));
		TestGame.key(gs, -7);
		assertTrue(gs.getScreen() instanceof MainMenuScreen);
	}

	@Test
	public void settingsAreKeptAcrossAStartAndBackReturnsToTheScreenOfTheTopBar() throws Exception {
		GameState gs = fresh();
		boolean music = Settings.isMusic(), shifts = Settings.isShifts();
		open(gs, new CareerStatsScreen());
		// The top bar's buttons are 103 px wide from the right edge. This tap lands 49 px into the
		// second one from the right: 480 - 206 + 49 = 323.
		TestGame.tap(gs, 480 - 2 * 103 + 49, 20); // the top bar's Settings
		assertTrue(gs.getScreen() instanceof SettingsScreen);
		keys(gs, 8, 6, 6, 8); // Music, then Shifts
		// Only values written to the record stores survive this re-read.
		Settings.load(); // as a new start reads them
		assertEquals(!music, Settings.isMusic());
		assertEquals(!shifts, Settings.isShifts());
		keys(gs, 1, 1, 1, 8, -7); // up to the privacy policy (wrapping), open it, back closes it
		assertTrue(gs.getScreen() instanceof SettingsScreen);
		TestGame.key(gs, -7);
		assertTrue(gs.getScreen() instanceof CareerStatsScreen);
	}
}
