/*
 * Checks GameState's rules and persistence on empty MicroEmulator record stores. Before each test
 * every store is deleted and Settings is reloaded, so new GameState(null) starts a new player.
 * Building a second GameState reads back what the first one stored. The tests cover car purchases
 * limited by cash, discount and RP, the full profile round trip, career stage unlocking, strict
 * world record comparison, copies of tuning data that share no arrays or entries, and ItemGroup
 * keyed by item key.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

/** The player's profile, car purchases, career unlocking, world record times and tuning copies. */
public class ProfileTest {
	@Before
	public void newPlayer() throws Exception {
		Midp.init();
		// listRecordStores can return null when no store exists, which is why the loop checks for
		// null.
		String[] stores = RecordStore.listRecordStores();
		for (int i = 0; stores != null && i < stores.length; i++) {
			RecordStore.deleteRecordStore(stores[i]);
		}
		// Settings is reloaded after the deletion so it holds no values from an earlier test.
		Settings.load();
	}

	@Test
	public void aNewPlayerCanBuyTheCheapestCarPayingPriceLessDiscountIfHeHasTheRp() throws Exception {
		GameState gs = new GameState(null);
		assertFalse(gs.hasProfile());
		assertTrue(gs.getOwnedCars().isEmpty());
		assertNull(gs.getCurrentCar());
		CarInfo cheapest = null;
		for (int i = 0; i < gs.getCarSlots().size(); i++) {
			CarInfo car = ((CarSlot) gs.getCarSlots().elementAt(i)).getCar(gs);
			// The cheapest car is chosen by its net price, which is price minus discount.
			if (cheapest == null || car.getPrice() - car.getDiscount() < cheapest.getPrice() - cheapest.getDiscount()) {
				cheapest = car;
			}
		}
		int cash = gs.getCash();
		int rp = gs.getRespect();
		assertTrue(cheapest.getDiscount() > 0 && cheapest.getRp() <= rp);
		// The purchase is given the net price and the car's RP, and the cash falls by exactly that
		// net price.
		assertNotNull(gs.purchase(cheapest, cheapest.getPrice() - cheapest.getDiscount(), cheapest.getRp()));
		assertEquals(cash - cheapest.getPrice() + cheapest.getDiscount(), gs.getCash());
		assertEquals(1, gs.getCareerStats().carsBought);

		// A negative spend adds cash; here it adds 1,000,000, so only the RP can block the next
		// purchase.
		gs.spend(-1000000, 0);
		CarInfo needsRp = gs.getCarProfile(2); // 8 RP, more than a new player has
		assertTrue(needsRp.getRp() > gs.getRespect());
		// With too little RP, purchase returns null and the owned list stays at one car.
		assertNull(gs.purchase(needsRp, needsRp.getPrice(), needsRp.getRp()));
		assertEquals(1, gs.getOwnedCars().size());
	}

	@Test
	public void theWholeProfileIsKeptAcrossAFreshGameState() throws Exception {
		GameState gs = new GameState(null);
		gs.setPlayerName("Ann");
		gs.setPassword("pw1");
		gs.selectCar(gs.purchase(gs.getCarProfile(9), 6000, 0).carId);
		CarSlot car = gs.getCurrentCar().copy();
		((SettingEntry) car.entries.elementAt(0)).value = 4;
		car.bodyRed = 10;
		car.gearRatios = new float[] {3F, 2F};
		car.tuningOwned = true;
		car.getLapStats().topSpeed = 180F;
		gs.saveCar(car);
		TuningState preset = car.toTuningState();
		preset.index = 2;
		gs.getTuningPresets().addElement(preset);
		gs.getCareerStats().bestTime = 15000F;
		int rp = gs.getRespect();
		// advance returns the achievements it newly unlocks, and the first one's rewardRp is added
		// to the respect.
		Achievement first = (Achievement) Achievement.advance(gs, Achievement.WINS, 1).elementAt(0);
		assertEquals(rp + first.rewardRp, gs.getRespect());
		assertEquals(0, Achievement.advance(gs, Achievement.WINS, 1).size()); // paid once

		// A fresh GameState reloads everything from the record stores written above.
		GameState again = new GameState(null);
		assertEquals("Ann", again.getPlayerName());
		assertEquals("pw1", again.getPassword());
		assertEquals(gs.getCash(), again.getCash());
		assertEquals(gs.getRespect(), again.getRespect());
		CarSlot kept = again.getCurrentCar();
		assertEquals(9, kept.kind);
		assertEquals(4, kept.getUpgrades()[0]);
		assertEquals(10, kept.bodyRed);
		assertEquals(2F, kept.gearRatios[1], 0F);
		assertTrue(kept.tuningOwned);
		assertEquals(180F, kept.getLapStats().topSpeed, 0F);
		assertTrue(kept.getUpgradedLevel() > gs.getCarProfile(9).getLevel()); // the engine stages moved it up
		TuningState keptPreset = (TuningState) again.getTuningPresets().elementAt(0);
		assertEquals(9, keptPreset.kind);
		assertEquals(2, keptPreset.index);
		assertEquals(15000F, again.getCareerStats().bestTime, 0F);
		assertTrue(first.isUnlocked());
	}

	@Test
	public void winningALevelsLastRaceUnlocksTheNextLevelWhichAlsoNeedsItsRequirement() {
		GameState gs = new GameState(null);
		CareerProgress career = gs.getProgress();
		// Winning entry 3 of stage 0 leaves stage 1 locked; only entry 4 completes stage 0 and
		// unlocks stage 1.
		career.setOptionUnlocked(0, 3);
		assertEquals(CareerProgress.CAREER_STAGE_LOCKED, career.getStageState(gs, 1));
		career.setOptionUnlocked(0, 4);
		assertEquals(CareerProgress.CAREER_STAGE_COMPLETED, career.getStageState(gs, 0));
		assertEquals(CareerProgress.CAREER_STAGE_UNLOCKED, career.getStageState(gs, 1));
		assertEquals(CareerProgress.CAREER_STAGE_LOCKED, career.getStageState(gs, 2));
		assertEquals(2, GameData.counter.getCount());

		// The flag is written straight into the array, so stage 2's state now turns only on its
		// requirement.
		career.optionUnlocked[1][4] = true; // level 1 won, level 2 never unlocked: its requirement decides
		assertEquals(CareerProgress.CAREER_STAGE_UNLOCKED, career.getStageState(gs, 2));
		// This leaves the cash one below the requirement; for example, with a requirement of 5000
		// and 12000 in cash, spending 7001 leaves 4999 and locks the stage.
		gs.spend(gs.getCash() - career.getStageRequirement(2) + 1, 0);
		assertEquals(CareerProgress.CAREER_STAGE_LOCKED, career.getStageState(gs, 2));

		GameState again = new GameState(null);
		assertEquals(CareerProgress.CAREER_STAGE_UNLOCKED, again.getProgress().getStageState(again, 1));
	}

	@Test
	public void onlyATimeBelowTheLoadedRecordBeatsIt() {
		// Records are separated by "~~" and each reads level~distance~vehicle~name~time; the
		// trailing "broken" entry does not stop the load, and level 5 is found under index 6.
		RecordTable.loadRecords("5~400~7~Ann~9000~~5~800~7~Bob~15000~~broken", 0);
		assertEquals("Ann", RecordTable.getRecord(0, 6, 400, 7).getCarName());
		assertTrue(RecordTable.isBetterTime(400, 5, 7, 8999));
		// Only a strictly lower time beats a record: 8999 beats 9000, an equal 9000 does not, and
		// 16000 does not beat 15000.
		assertFalse(RecordTable.isBetterTime(400, 5, 7, 9000));
		assertFalse(RecordTable.isBetterTime(800, 5, 7, 16000));
		// Vehicle 8 has no record at this distance, so any time counts as better.
		assertTrue(RecordTable.isBetterTime(400, 5, 8, 60000)); // no record yet
	}

	@Test
	public void tuningCopiesShareNothingWithTheOriginal() {
		TuningState state = new TuningState(3, new int[] {1, 2, 3, 4, 5, 6});
		state.gearRatios = new float[] {3F, 2F};
		state.nitroMs = 2500;
		CarSlot slot = state.toCarSlot();
		TuningState copy = state.copy();
		CarSlot slotCopy = slot.copy();
		TuningState back = slot.toTuningState();
		// Each of the three copies gets entry 0 and gear 0 set to 9, and none of these changes may
		// reach the state.
		change(copy.entries, copy.gearRatios);
		change(slotCopy.entries, slotCopy.gearRatios);
		change(back.entries, back.gearRatios);
		assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6}, state.toArray());
		assertEquals(3F, state.gearRatios[0], 0F);
		// Then changing the state itself must not reach the slot built from it.
		change(state.entries, state.gearRatios);
		assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6}, slot.getUpgrades());
		assertEquals(3F, slot.gearRatios[0], 0F);
		assertEquals(2500, slot.nitroMs);
		assertEquals(2500, back.nitroMs);
	}

	private static void change(java.util.Vector entries, float[] gears) {
		((SettingEntry) entries.elementAt(0)).value = 9;
		gears[0] = 9F;
	}

	@Test
	public void anItemGroupKeepsItemsAndAttributesByKey() {
		ItemGroup group = new ItemGroup("Group", "g", null);
		MenuItem2 first = new MenuItem2("a", "Alpha");
		group.addItem(first);
		group.addItem(new MenuItem2("b", "Beta"));
		// An item with a key that is already present replaces the earlier item, so the count stays
		// at 2.
		group.addItem(new MenuItem2("a", "Gamma")); // replaces Alpha
		group.addAttribute(new Attribute("colour"));
		assertEquals(2, group.itemCount());
		assertEquals("Gamma", group.getItem("a").name);
		assertSame(group, first.group);
		// findItem searches by name, and Alpha's name is gone once it has been replaced.
		assertNull(group.findItem("Alpha"));
		assertEquals("b", group.findItem("Beta").key);
		assertEquals("colour", group.getAttribute("colour").key);
		assertEquals("", group.getTitle());
	}
}
