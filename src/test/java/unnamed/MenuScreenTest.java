package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** The garage: upgrade stages bought with cash and RP, and paint for the body and the rims. */
public class MenuScreenTest {

	/** The player owns the catalogue's first car and stands in the garage. */
	private static MenuScreen garage(GameState gs) {
		// The catalogue's slot 0 is bought for 0 cash and 0 RP.
		CarSlot car = (CarSlot) gs.getCarSlots().elementAt(0);
		gs.selectCar(gs.purchase(car.getCar(gs), 0, 0).carId);
		MenuScreen garage = new MenuScreen();
		gs.setScreen(garage, false);
		TestGame.frames(gs, 2);
		return garage;
	}

	@Test
	public void upgradeStagePaysCashAndRespectAndNothingChangesWithTooLittle() {
		GameState gs = TestGame.start();
		garage(gs);
		gs.spend(-100000, -100);
		int id = gs.getCurrentCar().carId;
		// Two presses of Buy pay for stages stage + 1 and stage + 2, each with its own cash and RP
		// cost.
		int stage = Math.max(gs.getCurrentCar().getUpgrades()[0], 1);
		int cash = gs.getCash();
		int rp = gs.getRespect();
		TestGame.key(gs, 8); // Upgrade (focused) opens the panel on the engine
		TestGame.key(gs, 1); // up to the part arrows
		TestGame.key(gs, 1); // up to sell / buy, buy focused
		TestGame.key(gs, 8);
		TestGame.key(gs, 8);
		TestGame.frames(gs, 1);
		assertEquals(stage + 2, gs.getCurrentCar().getUpgrades()[0]);
		assertEquals(cash - (int) Config.getUpgradeCost(id, 0, stage + 1) - (int) Config.getUpgradeCost(id, 0, stage + 2), gs.getCash());
		assertEquals(rp - Config.getUpgradeRespect(id, 0, stage + 1) - Config.getUpgradeRespect(id, 0, stage + 2), gs.getRespect());
		assertTrue(gs.getRespect() < rp);

		// With no cash, Buy must leave the stage, the cash and the RP unchanged.
		gs.spend(gs.getCash(), 0);
		rp = gs.getRespect();
		TestGame.key(gs, 8);
		TestGame.frames(gs, 1);
		assertEquals(stage + 2, gs.getCurrentCar().getUpgrades()[0]);
		assertEquals(0, gs.getCash());
		assertEquals(rp, gs.getRespect());
	}

	@Test
	public void hueOfBodyAndOfRimsIsStoredOnTheCarAndKept() {
		GameState gs = TestGame.start();
		MenuScreen garage = garage(gs);
		TestGame.key(gs, 5); // Paint
		TestGame.key(gs, 8); // opens the hue slider on the body
		TestGame.frames(gs, 1);
		// Hue 120 at full colour gives pure green, 0, 255, 0. Hue 240 below gives pure blue.
		garage.applyHue(TestGame.engine(), 120F);
		TestGame.key(gs, 1); // up to the body / rims button
		TestGame.key(gs, 8); // rims
		TestGame.frames(gs, 1);
		garage.applyHue(TestGame.engine(), 240F);
		// A new MenuScreen reads the colours back from the stored car.
		gs.setScreen(new MenuScreen(), false);
		TestGame.frames(gs, 2);
		CarSlot car = gs.getCurrentCar();
		assertTrue(car.hasBodyColor() && car.hasRimColor());
		assertArrayEquals(new int[]{0, 255, 0}, new int[]{car.bodyRed, car.bodyGreen, car.bodyBlue});
		assertArrayEquals(new int[]{0, 0, 255}, new int[]{car.rimRed, car.rimGreen, car.rimBlue});
	}
}
