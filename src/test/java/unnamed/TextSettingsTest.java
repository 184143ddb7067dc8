/*
 * Checks text lookup, saved settings, message formatting and unit conversion after the device is
 * set up once for the whole class. The tests share the static Settings values, so the unit test
 * switches metric back on at its end.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextSettingsTest {
	@BeforeClass
	public static void device() {
		// Runs once before any test in the class, so every test reads text and settings from the
		// same set-up device.
		Midp.init();
	}

	@Test
	public void textComesFromTheResource() {
		assertEquals("Buy the %s for $%d and %d RP?", Text.get("TXT_BUY_CAR_MSG"));
		assertTrue(Text.get("TXT_INFO_MESSAGE").indexOf('\n') > 0);
		// Two separators in a row give an empty piece, so "1~~b" splits into three parts, not two.
		assertArrayEquals(new String[] {"1", "", "b"}, Text.split("1~~b", "~"));
	}

	@Test
	public void savedSettingsAreReadBackFromAFreshStore() {
		Settings.putInt("SELECTED_CAR_IDX_SHOP", 7);
		Settings.writeBoolean("unlockedStages3", true);
		Settings.put("selwrecordbrand", "Brand");
		Settings.save();
		Settings.putInt("unsaved", 1);
		Settings.load();
		assertEquals(7, Settings.getInt("SELECTED_CAR_IDX_SHOP"));
		assertTrue(Settings.readBoolean("unlockedStages3", false));
		assertEquals("Brand", Settings.getString("selwrecordbrand"));
		assertEquals(-1, Settings.getInt("unsaved"));
	}

	@Test
	public void messageBuilderFillsItsFormat() {
		MessageBuilder m = MessageBuilder.getInstance();
		// "%.3f " and "s" together form the format "%.3f s", and 12.3456 rounds to 12.346.
		assertEquals("12.346 s", m.append("%.3f ").appendFormat("s").append(12.3456F).toString());
		assertEquals("Won 3/5 (3/5)", m.append("Won %d/%d").appendFormat(" (%1$d/%2$d)").append(3).append(5).toString());
		assertEquals("Buy the \"Coupe\" for $900?", m.append(Text.get("TXT_BUY_CAR_MSG_2")).appendHighlight("Coupe").append(900).toString());
		// The test expects getInstance to return this same builder m, so the next line reads the
		// result of this format call.
		m.format("%.2f s @ %.0f%").append(3F).append(100F);
		assertEquals("3.00 s @ 100%", MessageBuilder.getInstance().toString());
		assertEquals("Settings loaded from Slot 1.", m.format(Text.get("TXT_PRESETS_LOADED")).append("Slot 1").toString());
	}

	@Test
	public void unitsFollowTheSetting() {
		Settings.setMetricSpeedAndWeight(true);
		Settings.setMetricPower(true);
		assertEquals("250 km/h", Units.formatSpeed(250F));
		assertEquals("1200 kg", Units.formatWeight(1200F));
		assertEquals("224 kW", Units.formatPower(224F));
		Settings.setMetricSpeedAndWeight(false);
		Settings.setMetricPower(false);
		// Each result is rounded to a whole number: 250 km/h gives 155 mph, 1200 kg gives 2646 lb
		// and 224 kW gives 300 hp.
		assertEquals("155 mph", Units.formatSpeed(250F));
		assertEquals("2646 lb", Units.formatWeight(1200F));
		assertEquals("300 hp", Units.formatPower(224F));
		assertEquals("miles", Units.distanceUnit);
		assertTrue(Settings.isImperial());
		Settings.setMetricSpeedAndWeight(true);
		Settings.setMetricPower(true);
	}
}
