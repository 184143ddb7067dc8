package unnamed;

/**
 * One tuning setting: the stage (value) of the part in slot 0..5 (engine, turbo, intake, nitrous,
 * weight, tires).
 */
public final class SettingEntry {
	/**
	 * slot 0..5 picks the part, and value is that part's stage.
	 */
	public int slot;
	public int value;

	public SettingEntry(int slot, int value) {
		this.slot = slot;
		this.value = value;
	}
}
