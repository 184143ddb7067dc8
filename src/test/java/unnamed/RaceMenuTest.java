/*
 * Plays two menus through key presses on the TestGame harness. The first test checks that
 * CarListScreen's brand list matches the makes of the catalogue cars that are not hidden, in
 * strictly ascending order, and then opens the second brand's car lot. The second test finds the
 * first locked career level, unlocks it by winning the previous level's last race, and starts its
 * first race.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class RaceMenuTest {
	@Test
	public void brandListIsSortedWithoutRepeatsAndOpensTheLotFilteredToTheBrand() {
		GameState gs = TestGame.start();
		gs.setScreen(new CarListScreen(false).setBackScreen(MainMenuScreen.class), false);
		TestGame.frames(gs, 2);
		NameOrder[] names = ((CarListScreen) gs.getScreen()).names;
		Vector makes = new Vector();
		Vector slots = gs.getCarSlots();
		for (int i = 0; i < slots.size(); i++) {
			CarInfo car = ((CarSlot) slots.elementAt(i)).getCar(gs);
			if (!car.isHidden() && !makes.contains(car.getMake())) {
				makes.addElement(car.getMake());
			}
		}
		assertEquals(makes.size(), names.length);
		for (int i = 0; i < names.length; i++) {
			assertTrue(makes.contains(names[i].name));
			// Strict ascending order also rules out repeated names.
			assertTrue(i == 0 || names[i - 1].name.compareTo(names[i].name) < 0);
		}
		// Game action 6 (DOWN) moves the selection to the second brand, so the lot is filtered to
		// names[1].
		TestGame.key(gs, 6);
		TestGame.key(gs, 8);
		TestGame.frames(gs, 2);
		assertTrue(gs.getScreen() instanceof CarLotView);
		assertEquals(names[1].name, CarLotView.filter);
	}

	@Test
	public void lockedLevelOpensOnceThePreviousLevelIsWonAndStartsItsRaces() {
		GameState gs = TestGame.start();
		CarSlot owned = gs.purchase(((CarSlot) gs.getCarSlots().elementAt(0)).getCar(gs), 0, 0);
		gs.selectCar(owned.carId);
		CareerProgress progress = gs.getProgress();
		int level = 1;
		// The search starts at level 1 and stops at the first locked level.
		while (progress.getStageState(gs, level) != CareerProgress.CAREER_STAGE_LOCKED) {
			level++;
		}
		progress.careerLevel = level;
		gs.setScreen(new TitleScreen(), false);
		TestGame.frames(gs, 2);
		TitleScreen menu = (TitleScreen) gs.getScreen();
		TestGame.key(gs, 8); // Career: the levels, with the locked one selected
		TestGame.key(gs, 8);
		// While the level is locked, FIRE leaves the menu on view 1.
		assertEquals(1, menu.view);
		progress.setOptionUnlocked(level - 1, 4);
		TestGame.key(gs, 8);
		assertEquals(2, menu.view);
		TestGame.key(gs, 8); // its first race
		TestGame.frames(gs, 2);
		RaceScreen race = (RaceScreen) gs.getScreen();
		assertEquals(level, race.careerLevel);
		assertEquals(0, race.careerEntry);
		// The race carries the reward of the level's first entry.
		assertEquals(progress.stageEntries[level][0].reward, race.reward);
		assertEquals(BattleType.CAREER.getValue(), race.mode);
	}
}
