/*
 * Builds and drives a fixed-width side panel showing one car's level, price, power, weight, grip,
 * drive type and gearbox. The constructor lays out every sprite and label once, positioned off the
 * right edge. setCar fills them for a car. The three update*Boost methods redraw a stat bar plus
 * an optional green boost extension, caching the last boost shown so a repeat call with the same
 * value does nothing. update copies the x and y fields, managed by the superclass, onto the main
 * sprite, and the panel ignores touches.
 */
package unnamed;

public final class CarTuningPanel extends TimedWidget {
	public CarTuningPanel(Renderer renderer, GameState gameState, boolean withBonus)
	{
		// Delegates layout to the two-argument constructor, then turns on bonus mode. In this mode
		// the price is shown without subtracting the tuning price, setCar leaves rpText empty, and
		// showTuningBonus can fill it.
		this(renderer, gameState);
		showBonus = true;
	}

	public CarTuningPanel(Renderer renderer, GameState gameState)
	{
		super(gameState, 0, 0, 0, 0);
		// Header fill colour per car level, indexed by car.getLevel() in setCar, so levels must
		// lie in 0 to 9.
		levelColors = (new int[] {
			-13488045, -15250066, -13599874, -14588869, -8422877, -9553129, -8441060, -8382953, -9079435, -14540254
		});
		// -1 differs from any boost of 0 or more, so the first update*Boost call with such a value
		// redraws instead of returning early.
		shownPowerBoost = -1;
		shownGripBoost = -1;
		shownWeightBoost = -1;
		int lineHeight = Font2.getLineHeight();
		// Shift binds looser than addition, so this is (lineHeight + 1) * 2. With lineHeight 12,
		// padding is 26 and the panel height becomes 60 + 26 + 14 + 3 = 103.
		int padding = lineHeight + 1 << 1;
		int panelHeight = (lineHeight + 8) * 3 + padding + (lineHeight + 2);
		panelHeight += 3;
		// The hidden position sits 20 pixels past the right edge, and the shown position leaves
		// the 182-wide panel flush with that edge. Both are vertically centred because subtraction
		// binds before the shift; screen height 480 and panel height 103 give y 188.
		hiddenX = renderer.getWidth() + 20;
		shownX = renderer.getWidth() - 182;
		hiddenY = renderer.getHeight() - panelHeight >> 1;
		shownY = hiddenY;
		x = hiddenX;
		y = hiddenY;
		mainPanel = renderer.createRect(hiddenX, hiddenY, 182, panelHeight, 0xaa000000, true, 10);
		Sprite background = renderer.createRect(1, 1, 179, panelHeight - 3, 0xffcccccc, false, 13);
		int headerHeight = lineHeight + 1;
		headerBar = renderer.createRect(37, 1, 143, headerHeight, 0xff888888, true, 11);
		Sprite border = renderer.createRect(37, 1, 143, headerHeight, 0xffcccccc, false, 13);
		headerFill = renderer.createRect(0, 0, 1, headerHeight, 0xff0000ff, true, 12);
		mainPanel.addChild(background);
		mainPanel.addChild(headerBar);
		mainPanel.addChild(border);
		headerBar.addChild(headerFill);
		levelText = new TextLabel("", 3F, headerBar.getHeight());
		renderer.addLabel(levelText);
		headerBar.addChild(levelText);
		priceText = new TextLabel("", headerBar.getWidth() - 3, headerBar.getHeight());
		priceText.setAlignment(8);
		renderer.addLabel(priceText);
		headerBar.addChild(priceText);
		// A negative y places the RP line above the header bar, right-aligned like the price.
		rpText = new TextLabel("", headerBar.getWidth() - 3, -5F);
		rpText.setAlignment(8);
		renderer.addLabel(rpText);
		headerBar.addChild(rpText);
		// Each stat row puts its label and right-aligned value at rowY and its bar one pixel
		// lower, then advances by lineHeight + 7. With lineHeight 12, the power, weight and grip
		// rows start at 27, 47 and 67.
		int rowY = lineHeight + 3 + lineHeight;
		powerLabel = new TextLabel(Text.get("TXT_POWER"), 3F, rowY);
		renderer.addLabel(powerLabel);
		mainPanel.addChild(powerLabel);
		powerText = new TextLabel("", mainPanel.getWidth() - 3, rowY);
		powerText.setAlignment(8);
		renderer.addLabel(powerText);
		mainPanel.addChild(powerText);
		rowY++;
		powerBar = renderer.createRect(3, rowY, mainPanel.getWidth() - 6, 6, 0xff707070, true, 11);
		mainPanel.addChild(powerBar);
		// Each bar gets a 1-pixel base marker and a hidden boost marker as children; their real
		// widths are set only when the update*Boost methods run for a car.
		powerMarker = renderer.createRect(0, 0, 1, 6, 0xff0b9bd5, true, 13);
		powerBar.addChild(powerMarker);
		powerBoostMarker = renderer.createRect(0, 0, 1, 6, 0xff0bd54f, true, 12);
		powerBoostMarker.setVisible(false);
		powerBar.addChild(powerBoostMarker);
		rowY += lineHeight + 7;
		weightLabel = new TextLabel(Text.get("TXT_WEIGHT"), 3F, rowY);
		renderer.addLabel(weightLabel);
		mainPanel.addChild(weightLabel);
		weightText = new TextLabel("", mainPanel.getWidth() - 3, rowY);
		weightText.setAlignment(8);
		renderer.addLabel(weightText);
		mainPanel.addChild(weightText);
		rowY++;
		weightBar = renderer.createRect(3, rowY, mainPanel.getWidth() - 6, 6, 0xff707070, true, 11);
		mainPanel.addChild(weightBar);
		weightMarker = renderer.createRect(0, 0, 1, 6, 0xff0b9bd5, true, 13);
		weightBar.addChild(weightMarker);
		weightBoostMarker = renderer.createRect(0, 0, 1, 6, 0xff0bd54f, true, 12);
		weightBoostMarker.setVisible(false);
		weightBar.addChild(weightBoostMarker);
		rowY += lineHeight + 7;
		gripLabel = new TextLabel(Text.get("TXT_GRIP"), 3F, rowY);
		renderer.addLabel(gripLabel);
		mainPanel.addChild(gripLabel);
		gripText = new TextLabel("", mainPanel.getWidth() - 3, rowY);
		gripText.setAlignment(8);
		renderer.addLabel(gripText);
		mainPanel.addChild(gripText);
		rowY++;
		gripBar = renderer.createRect(3, rowY, mainPanel.getWidth() - 6, 6, 0xff707070, true, 11);
		mainPanel.addChild(gripBar);
		gripMarker = renderer.createRect(0, 0, 1, 6, 0xff0b9bd5, true, 13);
		gripBar.addChild(gripMarker);
		gripBoostMarker = renderer.createRect(0, 0, 1, 6, 0xff0bd54f, true, 12);
		gripBoostMarker.setVisible(false);
		gripBar.addChild(gripBoostMarker);
		rowY += lineHeight + 7;
		driveTypeText = new TextLabel("", 3F, rowY);
		// Bounds start lineHeight above rowY, treating rowY as the text's lower edge, and span the
		// panel width minus the 3-pixel margins.
		driveTypeText.setBounds(3, rowY - lineHeight, mainPanel.getWidth() - 6, lineHeight);
		renderer.addLabel(driveTypeText);
		mainPanel.addChild(driveTypeText);
		rowY += lineHeight + 1;
		gearboxText = new TextLabel("", 3F, rowY);
		gearboxText.setBounds(3, rowY - lineHeight, mainPanel.getWidth() - 6, lineHeight);
		renderer.addLabel(gearboxText);
		mainPanel.addChild(gearboxText);
	}

	public final void update(Renderer renderer, long dt)
	{
		super.update(renderer, dt);
		// Applies whatever x and y super.update left, so the panel moves through those fields
		// rather than through the sprite directly.
		mainPanel.setPosition(x, y);
	}

	public final boolean onTouchDown(Renderer renderer, float x, float y)
	{
		// Returning false lets touches pass through; the panel only displays.
		return false;
	}

	public final boolean onTouchUp(Renderer renderer, float x, float y)
	{
		return false;
	}

	public final void reset()
	{
		super.reset();
		// Clearing the caches makes the next update*Boost call redraw even if its boost equals the
		// last one shown.
		shownPowerBoost = -1;
		shownGripBoost = -1;
		shownWeightBoost = -1;
	}

	public final void onHide()
	{
		super.onHide();
	}

	public final void setCar(CarInfo carInfo)
	{
		car = carInfo;
		// Levels are stored from 0 but shown from 1, so level 2 displays as the TXT_LVL text
		// followed by 3.
		levelText.setText(new StringBuffer(String.valueOf(Text.get("TXT_LVL"))).append(car.getLevel() + 1).toString());
		// Outside bonus mode the tuning price is deducted; price 5000 with tuning price 1200 shows
		// $3800.
		priceText.setText(new StringBuffer(String.valueOf("$")).append(car.getPrice() - (showBonus ? 0 : car.getTuningPrice())).toString());
		int left = levelText.getX() + levelText.getWidth() + 3;
		// Shrinks the price label's bounds to the gap between the level text's right edge plus 3
		// and the price's own right-aligned anchor, so the two labels share the header.
		priceText.setBounds(left, priceText.getY() - priceText.getHeight(), priceText.getX() - left, priceText.getHeight());
		rpText.setText(!showBonus && car.getRp() > 0 ? new StringBuffer(String.valueOf(Text.get("TXT_RP"))).append(" ").append(car.getRp()).toString() : "");
		rpText.setColor(-7676417);
		// Resetting each cache before calling with 0 forces all three bars and values to redraw
		// for the new car.
		shownPowerBoost = -1;
		updatePowerBoost(0);
		shownWeightBoost = -1;
		updateWeightBoost(0);
		shownGripBoost = -1;
		updateGripBoost(0);
		headerFill.setColor(levelColors[car.getLevel()]);
		// Progress is where the car's price falls between the previous and current level prices.
		// Prices 1000 and 3000 with a car worth 2000 give 0.5, which fills 71 of the header's 143
		// pixels.
		int upper = CarInfo.getLevelPrice(car.getLevel());
		int lower = CarInfo.getLevelPrice(car.getLevel() - 1);
		float progress = (float)(car.getPrice() - lower) / (float)(upper - lower);
		headerFill.setSize((int)(headerBar.getWidth() * progress), headerFill.getHeight());
		String driveType;
		// Drive type 0 reads as all-wheel and 1 as front-wheel; every other value falls back to
		// rear-wheel.
		switch(car.getDriveType())
		{
		case 0:
			driveType = Text.get("TXT_ALL_WHEEL_DRIVE");
			break;
		case 1:
			driveType = Text.get("TXT_FRONT_WHEEL_DRIVE");
			break;
		default:
			driveType = Text.get("TXT_REAR_WHEEL_DRIVE");
			break;
		}
		driveTypeText.setText(driveType);
		// Gear count is the length of the ratio array, so six ratios show as 6-speed gearbox.
		gearboxText.setText(new StringBuffer(String.valueOf(car.getGearRatios().length)).append("-speed gearbox").toString());
	}

	public final void updatePowerBoost(int boost)
	{
		// Returns early when no car is set or the same boost is already drawn, so repeated calls
		// cost nothing.
		if(car == null || shownPowerBoost == boost)
		{
			return;
		}
		shownPowerBoost = boost;
		// Power is clamped to 50000..800000 and mapped linearly onto the bar. Power 425000 on a
		// 176-pixel bar gives (375000 / 750000) * 176 = 88 pixels.
		float clamped = Math.max(Math.min(car.getPower(), 800000F), 50000F);
		int width = (int)(powerBar.getWidth() * (clamped - 50000F) / 750000F);
		powerMarker.setSize(Math.min(width, powerBar.getWidth()), powerMarker.getHeight());
		String s = Units.formatPower(car.getPower() / 1000F);
		if(boost > 0)
		{
			// Keeps the text before the first space and appends the boost, so the formatted power
			// must contain a space or substring throws.
			int space = s.indexOf(' ');
			s = (new StringBuffer(String.valueOf(s.substring(0, space)))).append(" + ").append(Units.formatPowerValue((float)Math.floor((float)boost + 0.5F))).toString();
			powerText.setColor(0xff00ff00);
			// The boost end adds the raw boost to the clamped power and is capped at the bar
			// width. If truncation leaves it equal to the base width, it grows by one pixel so the
			// boost stays visible.
			int boostWidth = (int)(powerBar.getWidth() * (clamped + (float)boost - 50000F) / 750000F);
			if(boostWidth == width)
			{
				boostWidth++;
			}
			powerBoostMarker.setSize(Math.min(boostWidth, powerBar.getWidth()), powerBoostMarker.getHeight());
			powerBoostMarker.setVisible(true);
		} else
		{
			// With no positive boost, the text returns to its normal colour and the extension is
			// hidden.
			powerText.setColor(-1);
			powerBoostMarker.setVisible(false);
		}
		powerText.setText(s);
		int left = powerLabel.getX() + powerLabel.getWidth() + 3;
		powerText.setBounds(left, powerText.getY() - powerText.getHeight(), powerText.getX() - left, powerText.getHeight());
	}

	public final void updateGripBoost(int boost)
	{
		if(car == null || shownGripBoost == boost)
		{
			return;
		}
		shownGripBoost = boost;
		// Uses the same mapping with grip clamped to 1000..15000 over a 14000 range, so grip 8000
		// fills half the bar. The text is the truncated integer grip, with " + boost" appended
		// when the boost is positive.
		float clamped = Math.max(Math.min(car.getGrip(), 15000F), 1000F);
		int width = (int)(gripBar.getWidth() * (clamped - 1000F) / 14000F);
		gripMarker.setSize(Math.min(width, gripBar.getWidth()), gripMarker.getHeight());
		if(boost > 0)
		{
			String s = (new StringBuffer(String.valueOf((int)car.getGrip()))).append(" + ").append(boost).toString();
			gripText.setText(s);
			gripText.setColor(0xff00ff00);
			int boostWidth = (int)(gripBar.getWidth() * (clamped + (float)boost - 1000F) / 14000F);
			if(boostWidth == width)
			{
				boostWidth++;
			}
			gripBoostMarker.setSize(Math.min(boostWidth, gripBar.getWidth()), gripBoostMarker.getHeight());
			gripBoostMarker.setVisible(true);
		} else
		{
			gripText.setText((new StringBuffer("")).append((int)car.getGrip()).toString());
			gripText.setColor(-1);
			gripBoostMarker.setVisible(false);
		}
		int left = gripLabel.getX() + gripLabel.getWidth() + 3;
		gripText.setBounds(left, gripText.getY() - gripText.getHeight(), gripText.getX() - left, gripText.getHeight());
	}

	public final void updateWeightBoost(int boost)
	{
		if(car == null || shownWeightBoost == boost)
		{
			return;
		}
		shownWeightBoost = boost;
		// Weight is shown and scaled after subtracting 75, clamped to 800..1950 over a 1150 range.
		// Weight 1450 becomes 1375 and fills half the bar.
		float clamped = Math.max(Math.min(car.getWeight() - 75F, 1950F), 800F);
		int width = (int)(weightBar.getWidth() * (clamped - 800F) / 1150F);
		weightMarker.setSize(Math.min(width, weightBar.getWidth()), weightMarker.getHeight());
		String s = Units.formatWeight(car.getWeight() - 75F);
		if(boost > 0)
		{
			int space = s.indexOf(' ');
			// The boost is written as a reduction, with " - " between the weight number and the
			// boost, while the bar extension still grows by the boost.
			s = (new StringBuffer(String.valueOf(s.substring(0, space)))).append(" - ").append(Units.formatWeightValue((int)Math.floor((float)boost + 0.5F))).toString();
			weightText.setColor(0xff00ff00);
			int boostWidth = (int)(weightBar.getWidth() * (clamped + (float)boost - 800F) / 1150F);
			if(boostWidth == width)
			{
				boostWidth++;
			}
			weightBoostMarker.setSize(Math.min(boostWidth, weightBar.getWidth()), weightBoostMarker.getHeight());
			weightBoostMarker.setVisible(true);
		} else
		{
			weightText.setColor(-1);
			weightBoostMarker.setVisible(false);
		}
		weightText.setText(s);
		int left = weightLabel.getX() + weightLabel.getWidth() + 3;
		weightText.setBounds(left, weightText.getY() - weightText.getHeight(), weightText.getX() - left, weightText.getHeight());
	}

	public final void showTuningBonus(int amount)
	{
		// Shows the amount only in bonus mode with a positive amount. Any other call blanks
		// rpText, including an RP value that setCar wrote.
		if(showBonus && amount > 0)
		{
			rpText.setText((new StringBuffer("+ $")).append(amount).toString());
			rpText.setColor(0xff00ff00);
		} else
		{
			rpText.setText("");
			rpText.setColor(-7676417);
		}
	}

	private Sprite mainPanel;
	private Sprite headerBar;
	private Sprite headerFill;
	private Sprite powerBar;
	private Sprite powerMarker;
	private Sprite powerBoostMarker;
	private Sprite weightBar;
	private Sprite weightMarker;
	private Sprite weightBoostMarker;
	private Sprite gripBar;
	private Sprite gripMarker;
	private Sprite gripBoostMarker;
	private CarInfo car;
	private TextLabel powerText;
	private TextLabel weightText;
	private TextLabel gripText;
	private TextLabel powerLabel;
	private TextLabel weightLabel;
	private TextLabel gripLabel;
	private TextLabel driveTypeText;
	private TextLabel gearboxText;
	private TextLabel levelText;
	private TextLabel priceText;
	private TextLabel rpText;
	private boolean showBonus;
	private int levelColors[];
	private int shownPowerBoost;
	private int shownGripBoost;
	private int shownWeightBoost;
}
