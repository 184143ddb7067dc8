/*
 * Builds and runs a career statistics screen with four tabs along the bottom. Three tabs switch
 * between a general stats panel, a per-car stats panel and an achievements panel, and the fourth
 * opens a dialog. enter must run first: it creates the tabs, carousel, scroll bar, arrow sprites
 * and all three panels, and each panel is a root label whose rows are its children. showPanel
 * swaps the visible panel and, when its last row falls below the scroll area, sets the scroll
 * limits and clip that update uses to move the panel one line at a time. Touch and key handlers
 * share the scrolling flags, focusState and selectedTab to move focus among the carousel, tabs and
 * scroll bar.
 */
package unnamed;


import java.util.Vector;

public final class CareerStatsScreen
  implements Screen, Touchable
{
  private Carousel carousel;
  private GameState gameState;
  private MenuItem[] tabs;
  private Image2 trophyIcon;
  private Drawable generalPanel;
  private Drawable carStatsPanel;
  private Drawable trophiesPanel;
  private Sprite scrollBar;
  private Sprite scrollUpButton;
  private Sprite scrollDownButton;
  private Drawable currentPanel;
  /**
   * Largest panel Y, reached when fully scrolled up; showPanel sets it only when the content
   * overflows.
   */
  private int scrollTopLimit;
  /**
   * Smallest panel Y, reached when fully scrolled down; it goes below zero whenever the content is
   * taller than the visible area plus the top limit.
   */
  private int scrollBottomLimit;
  /**
   * Set while an arrow is held by touch or key; update reads these flags, and touch-up or
   * key-release clears both.
   */
  private boolean scrollingUp;
  private boolean scrollingDown;
  /**
   * Earliest time in ms for the next repeat step; zero means no step has happened yet, so the
   * first one fires at once.
   */
  private long nextUpScrollTime;
  private long nextDownScrollTime;
  /**
   * Key focus: 0 means the tabs or the carousel have focus, 1 the scroll bar, 2 the arrows, where
   * keys 1 and 6 scroll.
   */
  private int focusState = 0;
  /**
   * Index into tabs of the key-focused tab; it wraps at both ends.
   */
  private int selectedTab;

  public final void enter(Renderer renderer, GameState gameState)
  {
    this.gameState = gameState;
    renderer.clear(-16777216);
    this.trophyIcon = renderer.loadImage("graphics/menu/trophy.png").getFrame();
    this.tabs = new MenuItem[4];
    this.tabs[0] = new MenuItem(Text.get("TXT_GENERAL").toUpperCase(), renderer, gameState, this);
    // Tabs sit in one row 4 px above the bottom edge, starting at x 5 with 5 px gaps; a first tab
    // 60 px wide puts the second at 5 + 60 + 5 = 70.
    int tabY = renderer.getHeight() - this.tabs[0].getHeight() - 4;
    this.tabs[0].setPosition(5, tabY);
    int tabX = 5 + (this.tabs[0].getWidth() + 5);
    this.tabs[1] = new MenuItem(Text.get("TXT_CAR_STATS").toUpperCase(), renderer, gameState, this);
    this.tabs[1].setPosition(tabX, tabY);
    tabX += this.tabs[1].getWidth() + 5;
    this.tabs[2] = new MenuItem(Text.get("TXT_TROPHIES").toUpperCase(), renderer, gameState, this);
    this.tabs[2].setPosition(tabX, tabY);
    tabX += this.tabs[2].getWidth() + 5;
    this.tabs[3] = new MenuItem(Text.get("TXT_CHANGE_NAME_BIG").toUpperCase(), renderer, gameState, this);
    this.tabs[3].setPosition(tabX, tabY);
    this.carousel = new Carousel(renderer, gameState, getClass());
    this.carousel.reset();
    // The scroll bar is both the touch area for scrolling and the measure of visible height: it
    // runs from the carousel's bottom to 9 px above the tabs.
    this.scrollBar = renderer.createRect(1, this.carousel.getHeight(), renderer.getWidth() - 3, renderer.getHeight() - this.carousel.getHeight() - this.tabs[3].getHeight() - 9, -14580804, false, 1);
    // Both arrows sit 15 px above the bottom of that area, 30 px apart around the screen centre;
    // the first triangle has its apex on top and the second has its apex 10 px below its base.
    int arrowX = (renderer.getWidth() >> 1) - 15;
    int arrowY = renderer.getHeight() - this.tabs[3].getHeight() - 9 - 15;
    this.scrollUpButton = renderer.createTriangle(arrowX, arrowY, arrowX + 10, arrowY + 10, arrowX - 10, arrowY + 10, -14580804, true, 2);
    arrowX += 30;
    this.scrollDownButton = renderer.createTriangle(arrowX, arrowY, arrowX + 20, arrowY, arrowX + 10, arrowY + 10, -14580804, true, 2);

    CareerStats stats = gameState.getCareerStats();
    int valueRight = renderer.getWidth() - 5;
    int lineHeight = Font2.getLineHeight();
    // child rows are placed relative to the first row, which sits 5 pixels in
    int childValueRight = valueRight - 5;
    // The first row is the panel itself at x 5; later rows are its children at x 0 and y a
    // multiple of lineHeight, so with valueRight 315 their values end at 5 + 310 = 315, like the
    // first row's.
    TextLabel panel = createRow(renderer, Text.get("TXT_GENERAL_STATS_2"),
        new StringBuffer().append(stats.wonRaces).append("/").append(stats.totalRaces).toString(), 5, valueRight, lineHeight);
    // A NaN time means none was recorded and shows the TXT_GENERAL_STATS_4 text; otherwise the
    // value is divided by 1000 and printed with three decimals and the seconds sign.
    panel.addChild(createRow(renderer, Text.get("TXT_GENERAL_STATS_3"),
        !Float.isNaN(stats.bestTime) ? MessageBuilder.getInstance().append("%.3f ").appendFormat(Text.get("TXT_SECOND_SIGN")).append(stats.bestTime / 1000.0F).toString()
        : Text.get("TXT_GENERAL_STATS_4"), 0, childValueRight, lineHeight));
    panel.addChild(createRow(renderer, Text.get("TXT_GENERAL_STATS_5"),
        !Float.isNaN(stats.bestLongTime) ? MessageBuilder.getInstance().append("%.3f ").appendFormat(Text.get("TXT_SECOND_SIGN")).append(stats.bestLongTime / 1000.0F).toString()
        : Text.get("TXT_GENERAL_STATS_4"), 0, childValueRight, lineHeight << 1));
    panel.addChild(createRow(renderer, Text.get("TXT_GENERAL_STATS_6"), Integer.toString(stats.perfectStarts), 0, childValueRight, lineHeight * 3));
    panel.addChild(createRow(renderer, Text.get("TXT_GENERAL_STATS_7"), Integer.toString(stats.perfectShifts), 0, childValueRight, lineHeight << 2));
    panel.addChild(createRow(renderer, Text.get("TXT_GENERAL_STATS_8"), Integer.toString(stats.creditsEarned), 0, childValueRight, lineHeight * 5));
    panel.addChild(createRow(renderer, Text.get("TXT_GENERAL_STATS_9"), Units.formatTime(stats.totalRaceTime / 1000.0F), 0, childValueRight, lineHeight * 6));
    panel.addChild(createRow(renderer, Text.get("TXT_GENERAL_STATS_10"), Integer.toString(stats.carsBought), 0, childValueRight, lineHeight * 7));
    panel.addChild(createRow(renderer, Text.get("TXT_GENERAL_STATS_15"), Integer.toString(GameData.counter.getCount()), 0, childValueRight, lineHeight << 3));

    // Each panel's Y here is provisional and each starts hidden; showPanel repositions the panel
    // it shows.
    this.generalPanel = panel;
    this.generalPanel.setY(this.carousel.getHeight() + Font2.getLineHeight());
    this.generalPanel.setVisible(false);
    this.carStatsPanel = createCarStatsPanel(renderer, gameState);
    this.carStatsPanel.setY(this.carousel.getHeight() + Font2.getLineHeight());
    this.carStatsPanel.setVisible(false);
    this.trophiesPanel = createTrophiesPanel(renderer);
    this.trophiesPanel.setY(this.carousel.getHeight() + Font2.getLineHeight());
    this.trophiesPanel.setVisible(false);
    // selectedTab starts at 0, so selecting tab 0 and showing the general panel keeps key focus
    // and the visible panel in step.
    this.tabs[0].select();
    showPanel(renderer, this.generalPanel);
  }

  /**
   * Makes a title label at (x, y) with the value as its right-aligned child and returns the title,
   * so callers can use it as a panel root or attach it as a row; x 5 and valueRight 315 give the
   * value a relative x of 310.
   */
  private static TextLabel createRow(Renderer renderer, String title, String value, int x, int valueRight, int y)
  {
    TextLabel titleLabel = new TextLabel(title, x, y);
    renderer.add(titleLabel);
    // Value x is made relative to the label, so the right-aligned value ends at absolute x
    // valueRight.
    TextLabel valueLabel = new TextLabel(value, valueRight - x, 0.0F).setAlignment(8);
    renderer.add(valueLabel);
    titleLabel.addChild(valueLabel);
    return titleLabel;
  }

  /**
   * Hides the previous panel, measures the new one to decide on scrolling, then places it below
   * the carousel. The panel goes to Y 0 first so that its last child's Y plus height gives the
   * content height from the panel top; the cast expects that child to be a TextLabel, as it is in
   * all three panels built here.
   */
  private void showPanel(Renderer renderer, Drawable panel)
  {
    if (this.currentPanel != null) {
      this.currentPanel.setVisible(false);
    }
    this.currentPanel = panel;
    this.currentPanel.setY(0);
    Vector children = this.currentPanel.getChildren();
    if (children != null)
    {
      TextLabel lastLabel = (TextLabel)children.lastElement();
      int contentBottom = lastLabel.getY() + lastLabel.getHeight();
      int visibleHeight = this.scrollBar.getHeight();
      if (contentBottom > visibleHeight)
      {
        // content does not fit: enable scrolling and clip to the visible area
        visibleHeight -= 20;
        // A scrollable panel starts fully scrolled up, so only the down arrow shows at first.
        this.scrollUpButton.setVisible(false);
        this.scrollDownButton.setVisible(true);
        // Example: a scroll bar 200 high and a content bottom of 300 give visibleHeight 180; with
        // carousel height 50 and line height 20 the top limit is 72 and the bottom limit 180 + 72
        // - 300 = -48, so the panel travels 120 px, exactly the hidden part.
        this.scrollTopLimit = (this.carousel.getHeight() + Font2.getLineHeight() + 2);
        this.scrollBottomLimit = (visibleHeight + this.scrollTopLimit - contentBottom);
        renderer.setClip(3, this.scrollTopLimit - Font2.getLineHeight(), renderer.getWidth() - 4, visibleHeight);
      }
      else
      {
        this.scrollUpButton.setVisible(false);
        this.scrollDownButton.setVisible(false);
        renderer.resetClip();
      }
    }
    else
    {
      // No children, as with the empty car stats panel, so there is nothing to scroll.
      this.scrollUpButton.setVisible(false);
      this.scrollDownButton.setVisible(false);
      renderer.resetClip();
    }
    // This Y equals scrollTopLimit, so a scrollable panel always starts at its top limit.
    this.currentPanel.setY(this.carousel.getHeight() + Font2.getLineHeight() + 2);
    this.currentPanel.setVisible(true);
  }

  /**
   * Tab 3 only opens dialog 100 and leaves the current panel in place; each other tab shows its
   * panel, and sources that are none of the tabs are ignored.
   */
  public final void onClick(Renderer renderer, Object source)
  {
    if (source == this.tabs[3])
    {
      MainMenu.instance.showDialog(100);
      return;
    }
    if (source == this.tabs[0])
    {
      showPanel(renderer, this.generalPanel);
      return;
    }
    if (source == this.tabs[1])
    {
      showPanel(renderer, this.carStatsPanel);
      return;
    }
    if (source == this.tabs[2]) {
      showPanel(renderer, this.trophiesPanel);
    }
  }

  /**
   * Refreshes the carousel balance every frame, then repeats scrolling while a flag is set, moving
   * at most one line height per 250 ms in each direction.
   */
  public final void update(Renderer renderer, long dt)
  {
    this.carousel.setBalance(this.gameState.getCash(), this.gameState.getRespect());
    this.carousel.update(renderer, dt);
    if ((this.scrollingUp) && ((this.nextUpScrollTime == 0L) || (this.nextUpScrollTime < System.currentTimeMillis())))
    {
      this.nextUpScrollTime = (System.currentTimeMillis() + 250L);
      // Steps up only if a full line still stays below the top limit, otherwise clamps to it and
      // hides the up arrow; with limit 72, Y 60 and line height 20, 80 is not below 72, so Y
      // becomes 72.
      if (this.currentPanel.getY() + Font2.getLineHeight() < this.scrollTopLimit)
      {
        this.currentPanel.setY(this.currentPanel.getY() + Font2.getLineHeight());
        this.scrollDownButton.setVisible(true);
      }
      else
      {
        this.currentPanel.setY(this.scrollTopLimit);
        this.scrollUpButton.setVisible(false);
      }
    }
    if ((this.scrollingDown) && ((this.nextDownScrollTime == 0L) || (this.nextDownScrollTime < System.currentTimeMillis())))
    {
      this.nextDownScrollTime = (System.currentTimeMillis() + 250L);
      // Mirror of the up step: moves down one line while still above the bottom limit, otherwise
      // clamps to it and hides the down arrow.
      if (this.currentPanel.getY() - Font2.getLineHeight() > this.scrollBottomLimit)
      {
        this.currentPanel.setY(this.currentPanel.getY() - Font2.getLineHeight());
        this.scrollUpButton.setVisible(true);
        return;
      }
      this.currentPanel.setY(this.scrollBottomLimit);
      this.scrollDownButton.setVisible(false);
    }
  }

  /**
   * Offers the touch to the tabs in order; once one reports a press, the remaining tabs are
   * deselected without being asked, and earlier tabs are left as they are. Only an unhandled touch
   * reaches the carousel, and the scroll bar is checked only if the carousel declines and an arrow
   * is visible.
   */
  public final void onTouchDown(Renderer renderer, float x, float y)
  {
    boolean handled = false;
    for (int i = 0; i < this.tabs.length; i++)
    {
      if (!handled) {
        handled = this.tabs[i].onPress(x, y);
      } else {
        this.tabs[i].deselect();
      }
    }
    if ((!handled) && (!this.carousel.onTouchDown(renderer, x, y)) && ((this.scrollDownButton.isVisible()) || (this.scrollUpButton.isVisible())))
    {
      // A touch inside the bar highlights it and both arrows, but a flag is set only for a visible
      // arrow hit within a 20 px margin, so the rest of the bar highlights without scrolling; a
      // touch outside restores the normal colour.
      if (this.scrollBar.contains(x, y, 0.0F))
      {
        this.scrollBar.setColor(-252119);
        this.scrollDownButton.setColor(-252119);
        this.scrollUpButton.setColor(-252119);
        this.scrollingUp = ((this.scrollUpButton.isVisible()) && (this.scrollUpButton.contains(x, y, 20.0F)));
        this.scrollingDown = ((this.scrollDownButton.isVisible()) && (this.scrollDownButton.contains(x, y, 20.0F)));
        return;
      }
      this.scrollBar.setColor(-14580804);
      this.scrollDownButton.setColor(-14580804);
      this.scrollUpButton.setColor(-14580804);
    }
  }

  /**
   * Every release ends touch scrolling and restores colours before the tabs see it; the carousel
   * gets the release only if no tab handled it.
   */
  public final void onTouchUp(Renderer renderer, float x, float y)
  {
    this.scrollBar.setColor(-14580804);
    this.scrollDownButton.setColor(-14580804);
    this.scrollUpButton.setColor(-14580804);
    this.scrollingUp = false;
    this.scrollingDown = false;
    for (int i = 0; i < this.tabs.length; i++) {
      if (this.tabs[i].onRelease(renderer, x, y)) {
        return;
      }
    }
    this.carousel.onTouchUp(renderer, x, y);
  }

  /**
   * The header label with the unlocked count, such as 3/10, is the panel root at x 5; each
   * achievement adds an icon, title, RP reward and progress line as children, with y growing down
   * the list.
   */
  private Drawable createTrophiesPanel(Renderer renderer)
  {
    int valueRight = renderer.getWidth() - 5;
    int childValueRight = valueRight - 5;
    int lineHeight = Font2.getLineHeight();
    Vector achievements = Achievement.getAll();
    int unlocked = 0;
    for (int n = 0; n < achievements.size(); n++) {
      if (((Achievement)achievements.elementAt(n)).isUnlocked()) {
        unlocked++;
      }
    }
    TextLabel panel = new TextLabel(MessageBuilder.getInstance().append(Text.get("TXT_ACHIEVEMENTS_UNLOCKED")).appendFormat(": %d/%d").append(unlocked).append(achievements.size()).toString(), 5.0F, 0.0F);
    renderer.add(panel);
    int y = 0;
    for (int i = 0; i < achievements.size(); i++)
    {
      Achievement achievement = (Achievement)achievements.elementAt(i);
      y += 5;
      Sprite icon = new Sprite(this.trophyIcon);
      renderer.add(icon);
      // The icon is centred in a two-line band: with line height 16 and a 24 px icon it sits (32 -
      // 24) / 2 = 4 px below the band top.
      icon.setPosition(5, y + ((lineHeight << 1) - this.trophyIcon.getHeight()) / 2);
      // The icon image holds three frames side by side; frame 2 marks an unlocked achievement and
      // frame 0 a locked one.
      icon.setFrameGrid(3, 1);
      icon.setFrame(achievement.isUnlocked() ? 2 : 0);
      panel.addChild(icon);
      int titleY = y + lineHeight;
      TextLabel titleLabel = new TextLabel(achievement.title.toUpperCase(), icon.getWidth() + 10, titleY).setColor(achievement.isUnlocked() ? -7676417 : -1);
      renderer.add(titleLabel);
      panel.addChild(titleLabel);
      // Subtracting the panel's x makes the reward end at valueRight on screen, matching how
      // createRow places values relative to their parent.
      TextLabel rewardLabel = new TextLabel(new StringBuffer().append("+").append(achievement.rewardRp).append(" ").append(Text.get("TXT_RP")).toString(), valueRight - panel.getX(), titleY).setAlignment(8);
      renderer.add(rewardLabel);
      rewardLabel.setColor(achievement.isUnlocked() ? -7676417 : -7829368);
      // Title bounds start one label height above its y and stop 15 px before the reward's width,
      // measured back from childValueRight, so long titles stay clear of the reward.
      titleLabel.setBounds(titleLabel.getX(), titleLabel.getY() - titleLabel.getHeight(), childValueRight - titleLabel.getX() - rewardLabel.getWidth() - 15, titleLabel.getHeight());
      panel.addChild(rewardLabel);
      // whole-number progress is shown without decimals
      boolean wholeNumbers = ((int)(achievement.current * 100.0F) % 100 == 0) && ((int)(achievement.target * 100.0F) % 100 == 0);
      String progress;
      // Example: current 3 and target 5 give 300 % 100 and 500 % 100, both 0, so the text shows
      // (3/5); current 7 is capped and shows (5/5); current 2.5 gives 50 and falls through. This
      // branch is checked first, so the imperial conversions run only when a value has a fraction.
      if (wholeNumbers)
      {
        float current = Math.min(achievement.current, achievement.target);
        progress = MessageBuilder.getInstance().append(achievement.format).appendFormat(" (%1$d/%2$d)").append((int)current).append((int)achievement.target).toString();
      }
      else if ((Achievement.UNIT_TYPES[achievement.type] == 6) && (Settings.isImperial()))
      {
        // For unit types 6 and 9 in imperial mode, the target number and unit label in
        // achievement.format are replaced with converted ones; the new text is stored back on the
        // Achievement object itself.
        achievement.format = Text.replace(achievement.format, Integer.toString((int)achievement.target), Integer.toString((int)Units.convert(achievement.target)));
        achievement.format = Text.replace(achievement.format, Text.get("MPH"), Units.speedUnit.toUpperCase());
        progress = MessageBuilder.getInstance().append(achievement.format).appendFormat(" (%.2f/%d)").append(Units.convert(achievement.current)).append((int)Units.convert(achievement.target)).toString();
      }
      else if ((Achievement.UNIT_TYPES[achievement.type] == 9) && (Settings.isImperial()))
      {
        achievement.format = Text.replace(achievement.format, Integer.toString((int)achievement.target), Integer.toString((int)Units.convert(achievement.target)));
        achievement.format = Text.replace(achievement.format, Text.get("TXT_MILES_LABEL"), Units.distanceUnit);
        progress = MessageBuilder.getInstance().append(achievement.format).appendFormat(" (%.2f/%d)").append(Units.convert(achievement.current)).append((int)Units.convert(achievement.target)).toString();
      }
      else
      {
        progress = MessageBuilder.getInstance().append(achievement.format).appendFormat(" (%.2f/%.2f)").append(achievement.current).append(achievement.target).toString();
      }
      // Each achievement takes two lines plus the 5 px gap added at the start of the loop.
      y = titleY + lineHeight;
      TextLabel progressLabel = new TextLabel(progress, icon.getWidth() + 10, y).setColor(-7829368);
      renderer.add(progressLabel);
      panel.addChild(progressLabel);
      progressLabel.setBounds(progressLabel.getX(), progressLabel.getY() - progressLabel.getHeight(), childValueRight - progressLabel.getX(), progressLabel.getHeight());
    }
    return panel;
  }

  /**
   * With no owned cars the panel is one empty label without children, which showPanel treats as
   * nothing to scroll. Otherwise the first car's name label becomes the panel root, and every
   * later label is added to it.
   */
  private static Drawable createCarStatsPanel(Renderer renderer, GameState gameState)
  {
    Drawable panel = null;
    Vector ownedCars = gameState.getOwnedCars();
    if (!ownedCars.isEmpty())
    {
      int valueRight = renderer.getWidth() - 5;
      int childValueRight = valueRight - 5;
      int lineHeight;
      // y starts at one line height; for the first car it is both the root's Y and the offset of
      // its first detail line, each later line adds one line height, and each car adds 5 px more.
      int y = lineHeight = Font2.getLineHeight();
      for (int i = 0; i < ownedCars.size(); i++)
      {
        // An exception for one car is printed and the loop goes on with the next car; labels
        // already added for that car stay with the renderer.
        try
        {
          CarSlot slot = (CarSlot)ownedCars.elementAt(i);
          CarInfo carInfo = gameState.getCarProfile(slot.carId);
          // The profile is set to the slot's upgraded level before its level and best time are
          // read.
          carInfo.setLevel(slot.getUpgradedLevel());
          TextLabel nameLabel = new TextLabel(slot.displayName, i == 0 ? 5.0F : 0.0F, i == 0 ? (float)y : (y += lineHeight));
          renderer.add(nameLabel);
          if (i == 0) {
            panel = nameLabel;
          } else {
            panel.addChild(nameLabel);
          }
          // The best time is right-aligned at childValueRight, and the level, shown as level + 1
          // so level 0 reads L1, is right-aligned 15 px left of it; the name's bounds stop another
          // 15 px before the level.
          TextLabel timeLabel = new TextLabel(Units.formatLapTime(carInfo.getBestTime() / 1000.0F), childValueRight, 0.0F).setAlignment(8);
          renderer.add(timeLabel);
          TextLabel levelLabel = new TextLabel(new StringBuffer().append("L").append(carInfo.getLevel() + 1).toString(), childValueRight - timeLabel.getWidth() - 15, 0.0F).setAlignment(8);
          renderer.add(levelLabel);
          nameLabel.addChild(levelLabel);
          nameLabel.addChild(timeLabel);
          nameLabel.setBounds(nameLabel.getX(), nameLabel.getY() - nameLabel.getHeight(), levelLabel.getX() - levelLabel.getWidth() - 15 - nameLabel.getX(), nameLabel.getHeight());
          LapStats lapStats = slot.getLapStats();
          // Each detail line shows " ?" when its recorded value is 0.
          TextLabel bestLabel = new TextLabel(new StringBuffer().append(Text.get("TXT_GENERAL_STATS_12"))
              .append(lapStats.bestTime == 0.0F ? " ?"
              : MessageBuilder.getInstance().append(" %.3f ").appendFormat(Text.get("TXT_SECOND_SIGN")).append(lapStats.bestTime / 1000.0F).toString()).toString(),
              20.0F, i == 0 ? (float)y : (y += lineHeight)).setColor(-1123669);
          renderer.add(bestLabel);
          bestLabel.setBounds(bestLabel.getX(), bestLabel.getY() - bestLabel.getHeight(), valueRight - bestLabel.getX(), bestLabel.getHeight());
          panel.addChild(bestLabel);
          TextLabel secondLabel = new TextLabel(new StringBuffer().append(Text.get("TXT_GENERAL_STATS_13"))
              .append(lapStats.bestLongTime == 0.0F ? " ?"
              : MessageBuilder.getInstance().append(" %.3f ").appendFormat(Text.get("TXT_SECOND_SIGN")).append(lapStats.bestLongTime / 1000.0F).toString()).toString(),
              20.0F, y += lineHeight).setColor(-1123669);
          renderer.add(secondLabel);
          secondLabel.setBounds(secondLabel.getX(), secondLabel.getY() - secondLabel.getHeight(), valueRight - secondLabel.getX(), secondLabel.getHeight());
          panel.addChild(secondLabel);
          TextLabel speedLabel = new TextLabel(new StringBuffer().append(Text.get("TXT_GENERAL_STATS_14"))
              .append(lapStats.topSpeed == 0.0F ? " ?" : new StringBuffer().append(" ").append(Units.formatSpeed(lapStats.topSpeed)).toString())
              .toString(), 20.0F, y += lineHeight).setColor(-1123669);
          renderer.add(speedLabel);
          speedLabel.setBounds(speedLabel.getX(), speedLabel.getY() - speedLabel.getHeight(), valueRight - speedLabel.getX(), speedLabel.getHeight());
          panel.addChild(speedLabel);
          y += 5;
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
    }
    else
    {
      panel = new TextLabel("");
    }
    return panel;
  }

  public final void onKeyReleased(Renderer renderer, int key)
  {
    // Releasing any key stops key-driven scrolling.
    this.scrollingUp = false;
    this.scrollingDown = false;
  }

  /**
   * Keys 1 and 6 move focus in opposite cycles among the carousel, tabs and scroll bar, skipping
   * the bar when nothing scrolls; in focusState 2 they start scrolling instead. While the carousel
   * is active other keys go to it. Otherwise keys 2 and 5 cycle the tabs in state 0, and keys 8
   * and -6 toggle states 1 and 2, or in state 0 click the selected tab.
   */
  public final void onKeyPressed(Renderer renderer, int key)
  {
    if (key == 1)
    {
      if (this.carousel.isActive())
      {
        this.carousel.setEnabled(false);
        this.tabs[this.selectedTab].select();
        return;
      }
      if (this.focusState == 1)
      {
        this.focusState = 0;
        this.scrollBar.setColor(-14580804);
        this.carousel.setEnabled(true);
        return;
      }
      if (this.focusState == 2)
      {
        // key is always 1 here, so this starts scrolling up until onKeyReleased clears the flag.
        this.scrollingUp = (key == 1);
        this.scrollingDown = false;
        return;
      }
      this.tabs[this.selectedTab].deselect();
      if ((!this.scrollUpButton.isVisible()) && (!this.scrollDownButton.isVisible()))
      {
        this.carousel.setEnabled(true);
        return;
      }
      this.focusState = 1;
      this.scrollBar.setColor(-252119);
      return;
    }
    if (key == 6)
    {
      if (this.carousel.isActive())
      {
        this.carousel.setEnabled(false);
        if ((!this.scrollUpButton.isVisible()) && (!this.scrollDownButton.isVisible()))
        {
          this.tabs[this.selectedTab].select();
          return;
        }
        this.focusState = 1;
        this.scrollBar.setColor(-252119);
        return;
      }
      if (this.focusState == 1)
      {
        this.focusState = 0;
        this.scrollBar.setColor(-14580804);
        this.tabs[this.selectedTab].select();
        return;
      }
      if (this.focusState == 2)
      {
        this.scrollingUp = false;
        this.scrollingDown = (key == 6);
        return;
      }
      this.tabs[this.selectedTab].deselect();
      this.carousel.setEnabled(true);
      return;
    }
    if (this.carousel.isActive())
    {
      this.carousel.onNavigate(renderer, key);
      return;
    }
    if ((key != 8) && (key != -6))
    {
      if (this.focusState == 0)
      {
        int previousTab = this.selectedTab;
        if (key == 2)
        {
          // Example: at tab 0, key 2 gives -1, which wraps to 3; at tab 3, key 5 wraps to 0.
          this.selectedTab -= 1;
          if (this.selectedTab < 0) {
            this.selectedTab = (this.tabs.length - 1);
          }
        }
        else if (key == 5)
        {
          this.selectedTab += 1;
          if (this.selectedTab >= this.tabs.length) {
            this.selectedTab = 0;
          }
        }
        if (previousTab != this.selectedTab)
        {
          this.tabs[previousTab].deselect();
          this.tabs[this.selectedTab].select();
        }
      }
      // In focusState 1 or 2 these keys do nothing.
      return;
    }
    if (this.focusState == 1)
    {
      this.focusState = 2;
      this.scrollUpButton.setColor(-252119);
      this.scrollDownButton.setColor(-252119);
      return;
    }
    if (this.focusState == 2)
    {
      this.focusState = 1;
      this.scrollUpButton.setColor(-14580804);
      this.scrollDownButton.setColor(-14580804);
      return;
    }
    this.tabs[this.selectedTab].click(renderer);
    this.tabs[this.selectedTab].select();
  }

  public final boolean onBack(Renderer renderer)
  {
    // Back is always handled by switching to the main menu screen.
    this.gameState.setScreen(new MainMenuScreen(), false);
    return true;
  }
}
