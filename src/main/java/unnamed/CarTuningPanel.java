package unnamed;

/**
 * Panel that slides in from the right edge and shows a car's level, price, power, weight and grip
 * bars, drive type and gearbox. Boost markers preview tuning gains.
 */
public final class CarTuningPanel extends TimedWidget {
	/**
	 * The boolean argument is ignored; this overload always sets showBonus to true.
	 */
	public CarTuningPanel(Renderer renderer, GameState wndgroup, boolean flag)
	{
		this(renderer, wndgroup);
		showBonus = true;
	}

	public CarTuningPanel(Renderer renderer, GameState gamestate)
	{
		super(gamestate, 0, 0, 0, 0);
		gearColors = (new int[] {
			-13488045, -15250066, -13599874, -14588869, -8422877, -9553129, -8441060, -8382953, -9079435, -14540254
		});
		// -1 is never passed as a boost, so the first update* call after this always redraws.
		shownPowerBoost = -1;
		shownGripBoost = -1;
		shownWeightBoost = -1;
		int lineHeight = Font2.getLineHeight();
		// Shift binds after addition: (lineHeight + 1) * 2.
		int padding = lineHeight + 1 << 1;
		int panelHeight = (lineHeight + 8) * 3 + padding + (lineHeight + 2);
		panelHeight += 3;
		// Hidden 20 px past the right edge; shown with its 182 px width flush to that edge.
		// Vertically centred.
		hiddenX = renderer.getWidth() + 20;
		shownX = renderer.getWidth() - 182;
		hiddenY = renderer.getHeight() - panelHeight >> 1;
		shownY = hiddenY;
		x = hiddenX;
		y = hiddenY;
		mainPanel = renderer.createRect(hiddenX, hiddenY, 182, panelHeight, 0xaa000000, true, 10);
		Sprite background = renderer.createRect(1, 1, 179, panelHeight - 3, 0xffcccccc, false, 13);
		int headerHeight = lineHeight + 1;
		statsPanel = renderer.createRect(37, 1, 143, headerHeight, 0xff888888, true, 11);
		Sprite border = renderer.createRect(37, 1, 143, headerHeight, 0xffcccccc, false, 13);
		statsMarker = renderer.createRect(0, 0, 1, headerHeight, 0xff0000ff, true, 12);
		mainPanel.addChild(background);
		mainPanel.addChild(statsPanel);
		mainPanel.addChild(border);
		statsPanel.addChild(statsMarker);
		levelText = new TextLabel("", 3F, statsPanel.getHeight());
		renderer.addLabel(levelText);
		statsPanel.addChild(levelText);
		priceText = new TextLabel("", statsPanel.getWidth() - 3, statsPanel.getHeight());
		priceText.setAlignment(8);
		renderer.addLabel(priceText);
		statsPanel.addChild(priceText);
		rpText = new TextLabel("", statsPanel.getWidth() - 3, -5F);
		rpText.setAlignment(8);
		renderer.addLabel(rpText);
		statsPanel.addChild(rpText);
		int y = lineHeight + 3 + lineHeight;
		powerLabel = new TextLabel(Text.get("TXT_POWER"), 3F, y);
		renderer.addLabel(powerLabel);
		mainPanel.addChild(powerLabel);
		powerText = new TextLabel("", mainPanel.getWidth() - 3, y);
		powerText.setAlignment(8);
		renderer.addLabel(powerText);
		mainPanel.addChild(powerText);
		y++;
		powerBar = renderer.createRect(3, y, mainPanel.getWidth() - 6, 6, 0xff707070, true, 11);
		mainPanel.addChild(powerBar);
		powerMarker = renderer.createRect(0, 0, 1, 6, 0xff0b9bd5, true, 13);
		powerBar.addChild(powerMarker);
		powerBoostMarker = renderer.createRect(0, 0, 1, 6, 0xff0bd54f, true, 12);
		powerBoostMarker.setVisible(false);
		powerBar.addChild(powerBoostMarker);
		y += lineHeight + 7;
		weightLabel = new TextLabel(Text.get("TXT_WEIGHT"), 3F, y);
		renderer.addLabel(weightLabel);
		mainPanel.addChild(weightLabel);
		weightText = new TextLabel("", mainPanel.getWidth() - 3, y);
		weightText.setAlignment(8);
		renderer.addLabel(weightText);
		mainPanel.addChild(weightText);
		y++;
		weightBar = renderer.createRect(3, y, mainPanel.getWidth() - 6, 6, 0xff707070, true, 11);
		mainPanel.addChild(weightBar);
		weightMarker = renderer.createRect(0, 0, 1, 6, 0xff0b9bd5, true, 13);
		weightBar.addChild(weightMarker);
		weightBoostMarker = renderer.createRect(0, 0, 1, 6, 0xff0bd54f, true, 12);
		weightBoostMarker.setVisible(false);
		weightBar.addChild(weightBoostMarker);
		y += lineHeight + 7;
		gripLabel = new TextLabel(Text.get("TXT_GRIP"), 3F, y);
		renderer.addLabel(gripLabel);
		mainPanel.addChild(gripLabel);
		gripText = new TextLabel("", mainPanel.getWidth() - 3, y);
		gripText.setAlignment(8);
		renderer.addLabel(gripText);
		mainPanel.addChild(gripText);
		y++;
		gripBar = renderer.createRect(3, y, mainPanel.getWidth() - 6, 6, 0xff707070, true, 11);
		mainPanel.addChild(gripBar);
		gripMarker = renderer.createRect(0, 0, 1, 6, 0xff0b9bd5, true, 13);
		gripBar.addChild(gripMarker);
		gripBoostMarker = renderer.createRect(0, 0, 1, 6, 0xff0bd54f, true, 12);
		gripBoostMarker.setVisible(false);
		gripBar.addChild(gripBoostMarker);
		y += lineHeight + 7;
		driveTypeText = new TextLabel("", 3F, y);
		driveTypeText.setBounds(3, y - lineHeight, mainPanel.getWidth() - 6, lineHeight);
		renderer.addLabel(driveTypeText);
		mainPanel.addChild(driveTypeText);
		y += lineHeight + 1;
		gearboxText = new TextLabel("", 3F, y);
		gearboxText.setBounds(3, y - lineHeight, mainPanel.getWidth() - 6, lineHeight);
		renderer.addLabel(gearboxText);
		mainPanel.addChild(gearboxText);
	}

	public final void update(Renderer renderer, long time)
	{
		super.update(renderer, time);
		mainPanel.setPosition(x, y);
	}

	/**
	 * Touches are not consumed, so they pass through to whatever is underneath.
	 */
	public final boolean onTouchDown(Renderer renderer, float x, float y)
	{
		return false;
	}

	public final boolean onTouchUp(Renderer renderer, float x, float y)
	{
		return false;
	}

	public final void reset()
	{
		super.reset();
		shownPowerBoost = -1;
		shownGripBoost = -1;
		shownWeightBoost = -1;
	}

	public final void onHide()
	{
		super.onHide();
	}

	public final void setCar(CarInfo carinfo)
	{
		car = carinfo;
		TextLabel textlabel = levelText;
		StringBuffer stringbuffer;
		textlabel.setText((stringbuffer = new StringBuffer(String.valueOf(Text.get("TXT_LVL")))).append(car.getLevel() + 1).toString());
		textlabel = priceText;
		// Without the bonus mode, the tuning cost is subtracted from the price shown.
		textlabel.setText((stringbuffer = new StringBuffer(String.valueOf("$"))).append(car.getPrice() - (showBonus ? 0 : car.getTuningPrice())).toString());
		int left;
		// Pins the price label's bounds to the space between the end of the level text and the
		// price's right anchor.
		textlabel.setBounds(left = levelText.getX() + levelText.getWidth() + 3, priceText.getY() - priceText.getHeight(), priceText.getX() - left, priceText.getHeight());
		textlabel = rpText;
		textlabel.setText(!showBonus && car.getRp() > 0 ? (stringbuffer = new StringBuffer(String.valueOf(Text.get("TXT_RP")))).append(" ").append(car.getRp()).toString() : "");
		rpText.setColor(-7676417);
		// Resets the cache so that the zero-boost redraw is not skipped when the same value was
		// shown for the previous car.
		shownPowerBoost = -1;
		updatePowerBoost(0);
		shownWeightBoost = -1;
		updateWeightBoost(0);
		shownGripBoost = -1;
		updateGripBoost(0);
		statsMarker.setColor(gearColors[car.getLevel()]);
		// Fills the header bar by the price's fraction of the current level's price band, between
		// the level's lower and upper price.
		int upper = CarInfo.getLevelPrice(car.getLevel());
		int lower = CarInfo.getLevelPrice(car.getLevel() - 1);
		float progress = (float)(car.getPrice() - lower) / (float)(upper - lower);
		statsMarker.setSize((int)(statsPanel.getWidth() * progress), statsMarker.getHeight());
		TextLabel textlabel1 = driveTypeText;
		String driveType;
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
		textlabel1.setText(driveType);
		gearboxText.setText((stringbuffer = new StringBuffer(String.valueOf(car.getScalars().length))).append("-speed gearbox").toString());
	}

	public final void updatePowerBoost(int i)
	{
		if(car == null || shownPowerBoost == i)
		{
			return;
		}
		shownPowerBoost = i;
		// Maps power 50000 to 800000 onto the bar width. For example, with 137 px, a power of
		// 425000 gives 137 * 375000 / 750000 = 68 px.
		float clamped = Math.max(Math.min(car.getPower(), 800000F), 50000F);
		int j = (int)(powerBar.getWidth() * (clamped - 50000F) / 750000F);
		powerMarker.setSize(Math.min(j, powerBar.getWidth()), powerMarker.getHeight());
		String s = Units.formatPower(car.getPower() / 1000F);
		if(i > 0)
		{
			// Keeps the numeric part before the unit, then appends the boost. This assumes the
			// formatted text contains a space.
			int k = s.indexOf(' ');
			s = (new StringBuffer(String.valueOf(s.substring(0, k)))).append(" + ").append(Units.formatPowerValue((float)Math.floor((float)i + 0.5F))).toString();
			powerText.setColor(0xff00ff00);
			if((k = (int)(powerBar.getWidth() * (clamped + (float)i - 50000F) / 750000F)) == j)
			{
				// Widens the boost marker by 1 px when the gain rounds to no visible change, so
				// the marker still shows.
				k++;
			}
			powerBoostMarker.setSize(Math.min(k, powerBar.getWidth()), powerBoostMarker.getHeight());
			powerBoostMarker.setVisible(true);
		} else
		{
			powerText.setColor(-1);
			powerBoostMarker.setVisible(false);
		}
		powerText.setText(s);
		powerText.setBounds(i = powerLabel.getX() + powerLabel.getWidth() + 3, powerText.getY() - powerText.getHeight(), powerText.getX() - i, powerText.getHeight());
	}

	public final void updateGripBoost(int i)
	{
		if(car == null || shownGripBoost == i)
		{
			return;
		}
		shownGripBoost = i;
		// Grip is mapped from the range 1000 to 15000.
		float clamped = Math.max(Math.min(car.getGrip(), 15000F), 1000F);
		int j = (int)(gripBar.getWidth() * (clamped - 1000F) / 14000F);
		gripMarker.setSize(Math.min(j, gripBar.getWidth()), gripMarker.getHeight());
		if(i > 0)
		{
			String s = (new StringBuffer(String.valueOf((int)car.getGrip()))).append(" + ").append(i).toString();
			gripText.setText(s);
			gripText.setColor(0xff00ff00);
			int k;
			if((k = (int)(gripBar.getWidth() * (clamped + (float)i - 1000F) / 14000F)) == j)
			{
				k++;
			}
			gripBoostMarker.setSize(Math.min(k, gripBar.getWidth()), gripBoostMarker.getHeight());
			gripBoostMarker.setVisible(true);
		} else
		{
			gripText.setText((new StringBuffer("")).append((int)car.getGrip()).toString());
			gripText.setColor(-1);
			gripBoostMarker.setVisible(false);
		}
		gripText.setBounds(i = gripLabel.getX() + gripLabel.getWidth() + 3, gripText.getY() - gripText.getHeight(), gripText.getX() - i, gripText.getHeight());
	}

	public final void updateWeightBoost(int i)
	{
		if(car == null || shownWeightBoost == i)
		{
			return;
		}
		shownWeightBoost = i;
		// Subtracts 75 before display and mapping, with a range of 800 to 1950. A boost is shown
		// as " - " (less weight) yet still extends the marker rightwards.
		float clamped = Math.max(Math.min(car.getWeight() - 75F, 1950F), 800F);
		int j = (int)(weightBar.getWidth() * (clamped - 800F) / 1150F);
		weightMarker.setSize(Math.min(j, weightBar.getWidth()), weightMarker.getHeight());
		String s = Units.formatWeight(car.getWeight() - 75F);
		if(i > 0)
		{
			int k = s.indexOf(' ');
			s = (new StringBuffer(String.valueOf(s.substring(0, k)))).append(" - ").append(Units.formatWeightValue((int)Math.floor((float)i + 0.5F))).toString();
			weightText.setColor(0xff00ff00);
			if((k = (int)(weightBar.getWidth() * (clamped + (float)i - 800F) / 1150F)) == j)
			{
				k++;
			}
			weightBoostMarker.setSize(Math.min(k, weightBar.getWidth()), weightBoostMarker.getHeight());
			weightBoostMarker.setVisible(true);
		} else
		{
			weightText.setColor(-1);
			weightBoostMarker.setVisible(false);
		}
		weightText.setText(s);
		weightText.setBounds(i = weightLabel.getX() + weightLabel.getWidth() + 3, weightText.getY() - weightText.getHeight(), weightText.getX() - i, weightText.getHeight());
	}

	public final void showTuningBonus(int i)
	{
		// The gain appears only in bonus mode; otherwise the RP slot is cleared.
		if(showBonus && i > 0)
		{
			rpText.setText((new StringBuffer("+ $")).append(i).toString());
			rpText.setColor(0xff00ff00);
			return;
		} else
		{
			rpText.setText("");
			rpText.setColor(-7676417);
			return;
		}
	}

	private Sprite mainPanel;
	private Sprite statsPanel;
	private Sprite statsMarker;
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
	private int gearColors[];
	private int shownPowerBoost;
	private int shownGripBoost;
	private int shownWeightBoost;
}
