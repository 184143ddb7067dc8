/*
 * Tracks career progress over 10 levels with 5 options each. load reads the stage entries from a
 * data stream and restores the unlock flags from Settings. unlockStage and setOptionUnlocked write
 * each new flag back at once. getStageState combines the stored flags with the player's cash and
 * the per-level requirement table to classify a level as completed, unlocked or locked.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class CareerProgress {
	private static final int CAREER_LEVELS = 10;
	private static final int OPTIONS_PER_LEVEL = 5;

	/**
	 * Indexed [level][option]. Option 4 of a level stands for the whole level in
	 * countCompletedStages and getStageState, and finishing it opens the next level.
	 */
	public boolean optionUnlocked[][] = new boolean[CAREER_LEVELS][OPTIONS_PER_LEVEL];
	public int careerLevel;
	public StageEntry stageEntries[][] = new StageEntry[CAREER_LEVELS][OPTIONS_PER_LEVEL];
	private boolean stageUnlocked[] = new boolean[CAREER_LEVELS];

	/**
	 * Starts as the level index, then load replaces each value with the car id of that level's
	 * option-4 entry.
	 */
	private int stageCarIds[] = {
		0,
		1,
		2,
		3,
		4,
		5,
		6,
		7,
		8,
		9
	};

	/**
	 * Cash each level needs before getStageState reports it unlocked, when no unlock flag is
	 * stored for it.
	 */
	private int stageRequirements[] = {
		0,
		10,
		25,
		40,
		60,
		80,
		110,
		130,
		160,
		200
	};


	public CareerProgress () {
	}

	/**
	 * Reads all 10x5 entries in stream order, so the stream must hold exactly 50 entries laid out
	 * level by level. Each level's car id comes from its last (index 4) entry.
	 */
	public final void load (DataInputStream dataInputStream) throws IOException {
		for (int i = 0; i < stageEntries.length; i++) {
			for (int j = 0; j < stageEntries[i].length; j++) {
				stageEntries[i][j] = new StageEntry();
				stageEntries[i][j].load(dataInputStream);
				if (j == 4) stageCarIds[i] = stageEntries[i][j].header.carId;
			}
		}

		for (int i = 0; i < optionUnlocked.length; i++) {
			for (int j = 0; j < optionUnlocked[i].length; j++) {
				// Keys look like optionName3:4 for level 3, option 4, with false passed as the
				// default.
				optionUnlocked[i][j] = Settings.readBoolean(new StringBuffer().append("optionName").append(i).append(":").append(j).toString(), false);
			}
		}
		for (int i = 0; i < stageUnlocked.length; i++) {
			stageUnlocked[i] = Settings.readBoolean(new StringBuffer().append("unlockedStages").append(i).toString(), false);
			// Level 0 is forced open whatever was stored, so a fresh save always has a playable
			// first level.
			if (i == 0) stageUnlocked[i] = true;
		}
	}

	public final int countCompletedStages () {
		int count = 0;
		for (int i = 0; i < optionUnlocked.length; i++) {
			if (optionUnlocked[i][4])
				count++;
		}
		return count;
	}

	public final void unlockStage (int stage) {
		if (stageUnlocked[stage])
			Settings.putInt("selectedCareer", 0);
		stageUnlocked[stage] = true;
		Settings.writeBoolean(new StringBuffer().append("unlockedStages").append(stage).toString(), true);
		// Saved immediately, so the flag survives even if the game exits right after.
		Settings.save();
	}

	public final int getStageState (GameState game, int stage) {
		if (optionUnlocked[stage][4]) {
			return CAREER_STAGE_COMPLETED;
		} else {
			if (stageUnlocked[stage]) {
				return CAREER_STAGE_UNLOCKED;
			} else if (stage <= 0 || !optionUnlocked[stage - 1][4] || game.getCash() < getStageRequirement(stage)) {
				return CAREER_STAGE_LOCKED;
			} else {
				return CAREER_STAGE_UNLOCKED;
			}
		}
	}

	public final void setOptionUnlocked (int stage, int option) {
		if (optionUnlocked[stage][option])
			Settings.putInt("selectedCareer", 0);
		optionUnlocked[stage][option] = true;
		Settings.writeBoolean(new StringBuffer().append("optionName").append(stage).append(":").append(option).toString(), true);
		Settings.save();
		// Finishing option 4 stores the next level as open. Level 9 is the last index, so
		// finishing it opens nothing.
		if (option == 4 && stage < 9) unlockStage(stage + 1);
	}

	public final int getStageRequirement (int stage) {
		// Indexes the table directly, so a level outside 0..9 throws
		// ArrayIndexOutOfBoundsException.
		return stageRequirements[stage];
	}

	public final int getStageCarId (int stage) {
		return stageCarIds[stage];
	}

	public final CarInfo loadStageCar (Renderer renderer, GameState game, int stage) {
		CarInfo carInfo = game.loadCarInfo(renderer, stageCarIds[stage], null);
		new CarSlot(carInfo, stage);
		return carInfo;
	}

	public static final int CAREER_STAGE_COMPLETED = 0;
	public static final int CAREER_STAGE_UNLOCKED = 1;
	public static final int CAREER_STAGE_LOCKED = 2;
}
