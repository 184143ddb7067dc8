package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** The drag race: its physics, a career win and a world record beaten. */
public class RaceTest {

	/** 400 m time (ms) of a 1300 kg RWD car; the driver shifts at the best rpm or lateMs after reaching the limiter. */
	private static float run(float power, float finalDrive, int lateMs) {
		// Five gear ratios from 3.5 down to 1 stay fixed, so only the power and the final drive
		// vary between runs.
		RaceScreen.Racer car = new RaceScreen.Racer(power, 1300, 8000, 2, new float[] {3.5F, 2.3F, 1.7F, 1.3F, 1F}, finalDrive, 0, 400);
		car.rpm = car.bestLaunchRpm();
		car.launch();
		int limiter = 0;
		while (car.finishMs < 0) {
			// Counts the milliseconds spent within 100 rpm of the limiter, 10 per step, and drops
			// back to 0 once the revs fall below that.
			limiter = car.rpm >= RaceScreen.Racer.LIMIT_RPM - 100 ? limiter + 10 : 0;
			// A negative lateMs shifts when shiftDue says so. Otherwise the shift comes only once
			// the count passes lateMs, so 500 shifts after 510 ms on the limiter.
			if (lateMs < 0 ? car.shiftDue() : limiter > lateMs) {
				car.shiftUp();
			}
			car.step(10);
		}
		return car.finishMs;
	}

	@Test
	public void morePowerAndBetterGearingAreFasterAndTheLimiterCostsTime() {
		float base = run(150000, 3.5F, -1);
		assertTrue(run(200000, 3.5F, -1) < base);
		assertTrue(base < run(150000, 1.5F, -1));
		assertTrue(base < run(150000, 3.5F, 500));
	}

	/**
	 * From the start dialog: FIRE held keeps the revs in the green until the lights go green,
	 * then FIRE every 60 frames shifts, to the result; true when an achievement popup rested on
	 * screen (its light border at 141, 60) on the way.
	 */
	private static boolean drive(GameState gs, RaceScreen race) {
		TestGame.key(gs, 8); // the start dialog's button
		while (race.phase == RaceScreen.COUNTDOWN) {
			// Holding FIRE only below bestLaunchRpm - 200 keeps the revs just under the best
			// launch rpm.
			if (race.player.rpm < race.player.bestLaunchRpm() - 200) {
				gs.keyPressed(8);
			} else {
				gs.keyReleased(8);
			}
			TestGame.frames(gs, 1);
		}
		// Releases FIRE so it is not held into the race.
		gs.keyReleased(8);
		boolean popup = false;
		// The 6000-frame cap makes a race that never ends fail the assert below instead of
		// hanging.
		for (int i = 1; i < 6000 && race.phase != RaceScreen.RESULT; i++) {
			TestGame.frames(gs, 1);
			// Checked every frame and kept once seen, since the popup rests there only for a
			// while.
			popup |= TestGame.pixel(141, 60) == 0xCCCCCC;
			// Presses only during RACE, so none reaches the result screen.
			if (i % 60 == 0 && race.phase == RaceScreen.RACE) {
				TestGame.key(gs, 8);
			}
		}
		assertEquals(RaceScreen.RESULT, race.phase);
		return popup;
	}

	@Test
	public void theTutorialCarWithTheUpgradeItsCashBuysWinsTheFirstCareerRaceAndOpensTheSecond() throws Exception {
		GameState gs = MenuJobsTest.fresh();
		gs.setScreen(new MainMenuScreen(), false);
		TestGame.frames(gs, 2);
		MenuJobsTest.keys(gs, 5, 8, 8, 8); // Garage: the lot in tutorial mode, the hint's OK, Buy
		gs.setScreen(new MenuScreen(), false);
		TestGame.frames(gs, 2);
		MenuJobsTest.keys(gs, 8, 1, 5, 8, 8, 1, 8); // Upgrade, the next-part arrow twice (intake), buy
		assertEquals(2, gs.getCurrentCar().getUpgrades()[2]);
		Settings.setShifts(true);
		gs.setScreen(new TitleScreen(), false);
		TestGame.frames(gs, 2);
		MenuJobsTest.keys(gs, 8, 8, 8); // Career, stage 1, its first race
		RaceScreen race = (RaceScreen) gs.getScreen();
		// The counts and cash are read before the race, so the checks below test differences.
		int races = gs.getCareerStats().wonRaces;
		int cash = gs.getCash();
		Achievement firstWin = (Achievement) Achievement.getAll().elementAt(0);
		// Resetting its progress makes this win the one that unlocks it, so its popup shows during
		// drive.
		firstWin.current = 0;
		assertTrue(drive(gs, race));
		assertTrue(race.player.perfectStart);
		assertTrue(firstWin.isUnlocked());
		assertEquals(cash + gs.getProgress().stageEntries[0][0].reward, gs.getCash());
		assertEquals(races + 1, gs.getCareerStats().wonRaces);
		assertTrue(gs.getCurrentCar().getLapStats().bestTime > 0);
		TestGame.key(gs, 8); // OK
		TestGame.frames(gs, 1);
		assertTrue(gs.getScreen() instanceof TitleScreen);
		MenuJobsTest.keys(gs, 8, 8, 6, 8); // Career, stage 1, its second race
		TestGame.frames(gs, 1);
		assertEquals(1, ((RaceScreen) gs.getScreen()).careerEntry);
	}

	private static String register(String name) throws Exception {
		UserResponse user = new UserResponse();
		new ResponseParser().parseInto(user, Network.send(null, Endpoint.REGISTER.path(),
				new StringBuffer("users&name=" + name + "&os=j2me&country=SE&old_password=x")));
		return user.getPassword();
	}

	@Test
	public void aBeatenWorldRecordIsSubmitted() throws Exception {
		HttpServer server = GameServer.start(0);
		System.setProperty("game.server", "http://localhost:" + server.getAddress().getPort());
		try {
			// Bo's time of 900000 gives Ann's run a record to beat. The server keeps only the
			// lower time per level~distance~vehicle.
			Network.send(new byte[] {1}, Endpoint.RECORDS_SUBMIT.path(), new StringBuffer(
					"world_records&password=" + register("Bo") + "&level=2&distance=400&vehicle=7&time=900000"));
			RecordTable.loadRecords(MenuItem.fetchRecordsRaw(0), 0);
			GameState gs = TestGame.start();
			gs.setPassword(register("Ann"));
			RaceScreen race = new RaceScreen();
			assertEquals(0, race.submit(ChecksumUtil.compute(2, 400, 7), gs));
			race.worldRecordRace = true;
			race.setTransition(TransitionType.QUARTER_MILE);
			race.setMessage(race.buildMessage());
			CarSlot car = (CarSlot) gs.getCarSlots().elementAt(0);
			gs.selectCar(gs.purchase(car.getCar(gs), 0, 0).carId);
			gs.setScreen(race, false);
			TestGame.frames(gs, 2);
			drive(gs, race);
			String raw = "";
			// The record arrives a while after the race, so this polls up to 50 times at 100 ms
			// for Ann's line at the head of the list.
			for (int i = 0; i < 50 && !raw.startsWith("2~400~7~Ann~"); i++) {
				Thread.sleep(100);
				raw = MenuItem.fetchRecordsRaw(0);
			}
			assertTrue(raw, raw.startsWith("2~400~7~Ann~"));
		} finally {
			server.stop(0);
			// Clears the property so later tests do not reach the stopped server.
			System.clearProperty("game.server");
		}
	}
}
