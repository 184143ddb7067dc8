package unnamed;


import java.util.Vector;

/**
 * Stats screen with four tabs: three panels, plus a tab that opens a dialog. The active panel
 * scrolls one text line at a time when it is taller than the scroll area.
 */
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
  private int scrollTopLimit;
  private int scrollBottomLimit;
  private boolean scrollingUp;
  private boolean scrollingDown;
  private long nextUpScrollTime;
  private long nextDownScrollTime;
  /**
   * Keyboard focus: 0 means tabs, 1 means scroll bar, 2 means scroll buttons, where up and down
   * scroll the panel.
   */
  private int focusState = 0;
  private int selectedTab;

  public final void enter(Renderer paramRenderer, GameState paramGameState)
  {
    this.gameState = paramGameState;
    paramRenderer.clear(-16777216);
    this.trophyIcon = paramRenderer.loadImage("graphics/menu/trophy.png").getFrame();
    this.tabs = new MenuItem[4];
    this.tabs[0] = new MenuItem(Text.get("TXT_GENERAL").toUpperCase(), paramRenderer, paramGameState, this);
    int i = paramRenderer.getHeight() - this.tabs[0].getHeight() - 4;
    this.tabs[0].setPosition(5, i);
    // Tabs are laid out left to right with 5 px gaps along the bottom edge, 4 px above the bottom.
    int j = 5 + (this.tabs[0].getWidth() + 5);
    this.tabs[1] = new MenuItem(Text.get("TXT_CAR_STATS").toUpperCase(), paramRenderer, paramGameState, this);
    this.tabs[1].setPosition(j, i);
    j += this.tabs[1].getWidth() + 5;
    this.tabs[2] = new MenuItem(Text.get("TXT_TROPHIES").toUpperCase(), paramRenderer, paramGameState, this);
    this.tabs[2].setPosition(j, i);
    j += this.tabs[2].getWidth() + 5;
    this.tabs[3] = new MenuItem(Text.get("TXT_CHANGE_NAME_BIG").toUpperCase(), paramRenderer, paramGameState, this);
    this.tabs[3].setPosition(j, i);
    this.carousel = new Carousel(paramRenderer, paramGameState, getClass());
    this.carousel.reset();
    this.scrollBar = paramRenderer.createRect(1, this.carousel.getHeight(), paramRenderer.getWidth() - 3, paramRenderer.getHeight() - this.carousel.getHeight() - this.tabs[3].getHeight() - 9, -14580804, false, 1);
    int k = (paramRenderer.getWidth() >> 1) - 15;
    int m = paramRenderer.getHeight() - this.tabs[3].getHeight() - 9 - 15;
    this.scrollUpButton = paramRenderer.createTriangle(k, m, k + 10, m + 10, k - 10, m + 10, -14580804, true, 2);
    k += 30;
    this.scrollDownButton = paramRenderer.createTriangle(k, m, k + 20, m, k + 10, m + 10, -14580804, true, 2);

    CareerStats stats = paramGameState.getCareerStats();
    int valueRight = paramRenderer.getWidth() - 5;
    int lineHeight = Font2.getLineHeight();
    // child rows are placed relative to the first row, which sits 5 pixels in
    int childValueRight = valueRight - 5;
    TextLabel panel = createRow(paramRenderer, Text.get("TXT_GENERAL_STATS_2"),
        new StringBuffer().append(stats.wonRaces).append("/").append(stats.totalRaces).toString(), 5, valueRight, lineHeight);
    panel.addChild(createRow(paramRenderer, Text.get("TXT_GENERAL_STATS_3"),
        !Float.isNaN(stats.bestTime) ? MessageBuilder.getInstance().append("%.3f ").appendFormat(Text.get("TXT_SECOND_SIGN")).append(stats.bestTime / 1000.0F).toString()
        : Text.get("TXT_GENERAL_STATS_4"), 0, childValueRight, lineHeight));
    panel.addChild(createRow(paramRenderer, Text.get("TXT_GENERAL_STATS_5"),
        !Float.isNaN(stats.bestLongTime) ? MessageBuilder.getInstance().append("%.3f ").appendFormat(Text.get("TXT_SECOND_SIGN")).append(stats.bestLongTime / 1000.0F).toString()
        : Text.get("TXT_GENERAL_STATS_4"), 0, childValueRight, lineHeight << 1));
    panel.addChild(createRow(paramRenderer, Text.get("TXT_GENERAL_STATS_6"), Integer.toString(stats.perfectStarts), 0, childValueRight, lineHeight * 3));
    panel.addChild(createRow(paramRenderer, Text.get("TXT_GENERAL_STATS_7"), Integer.toString(stats.perfectShifts), 0, childValueRight, lineHeight << 2));
    panel.addChild(createRow(paramRenderer, Text.get("TXT_GENERAL_STATS_8"), Integer.toString(stats.creditsEarned), 0, childValueRight, lineHeight * 5));
    panel.addChild(createRow(paramRenderer, Text.get("TXT_GENERAL_STATS_9"), Units.formatTime(stats.totalRaceTime / 1000.0F), 0, childValueRight, lineHeight * 6));
    panel.addChild(createRow(paramRenderer, Text.get("TXT_GENERAL_STATS_10"), Integer.toString(stats.carsBought), 0, childValueRight, lineHeight * 7));
    panel.addChild(createRow(paramRenderer, Text.get("TXT_GENERAL_STATS_15"), Integer.toString(GameData.counter.getCount()), 0, childValueRight, lineHeight << 3));

    this.generalPanel = panel;
    this.generalPanel.setY(this.carousel.getHeight() + Font2.getLineHeight());
    this.generalPanel.setVisible(false);
    this.carStatsPanel = createCarStatsPanel(paramRenderer, paramGameState);
    this.carStatsPanel.setY(this.carousel.getHeight() + Font2.getLineHeight());
    this.carStatsPanel.setVisible(false);
    this.trophiesPanel = createTrophiesPanel(paramRenderer);
    this.trophiesPanel.setY(this.carousel.getHeight() + Font2.getLineHeight());
    this.trophiesPanel.setVisible(false);
    this.tabs[0].select();
    showPanel(paramRenderer, this.generalPanel);
  }

  private static TextLabel createRow(Renderer paramRenderer, String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3)
  {
    TextLabel localTextLabel = new TextLabel(paramString1, paramInt1, paramInt3);
    paramRenderer.add((Drawable)localTextLabel);
    // Value x is made relative to the label, so the right-aligned value ends at absolute x
    // paramInt2.
    TextLabel valueLabel = new TextLabel(paramString2, paramInt2 - paramInt1, 0.0F).setAlignment(8);
    paramRenderer.add((Drawable)valueLabel);
    localTextLabel.addChild(valueLabel);
    return localTextLabel;
  }

  private void showPanel(Renderer paramRenderer, Drawable paramDrawable)
  {
    if (this.currentPanel != null) {
      this.currentPanel.setVisible(false);
    }
    this.currentPanel = paramDrawable;
    this.currentPanel.setY(0);
    Vector children;
    if ((children = this.currentPanel.getChildren()) != null)
    {
      TextLabel lastLabel = (TextLabel)children.lastElement();
      int contentBottom = lastLabel.getY() + lastLabel.getHeight();
      int visibleHeight = this.scrollBar.getHeight();
      // Scrolling is needed only when the bottom of the last child extends past the scroll bar
      // height.
      if (contentBottom > visibleHeight)
      {
        // content does not fit: enable scrolling and clip to the visible area
        visibleHeight -= 20;
        this.scrollUpButton.setVisible(false);
        this.scrollDownButton.setVisible(true);
        this.scrollTopLimit = (this.carousel.getHeight() + Font2.getLineHeight() + 2);
        // Lowest Y the panel may reach. For example, with top 100, visible height 180 (200-20) and
        // content bottom 300, the limit is -20, so the panel can move up 120 px.
        this.scrollBottomLimit = (visibleHeight + this.scrollTopLimit - contentBottom);
        paramRenderer.setClip(3, this.scrollTopLimit - Font2.getLineHeight(), paramRenderer.getWidth() - 4, visibleHeight);
      }
      else
      {
        this.scrollUpButton.setVisible(false);
        this.scrollDownButton.setVisible(false);
        paramRenderer.resetClip();
      }
    }
    else
    {
      this.scrollUpButton.setVisible(false);
      this.scrollDownButton.setVisible(false);
      paramRenderer.resetClip();
    }
    // The panel always starts at the top limit, so only the down button is shown at first.
    this.currentPanel.setY(this.carousel.getHeight() + Font2.getLineHeight() + 2);
    this.currentPanel.setVisible(true);
  }

  public final void onClick(Renderer paramRenderer, Object paramObject)
  {
    if (paramObject == this.tabs[3])
    {
      MainMenu.instance.showDialog(100);
      return;
    }
    if (paramObject == this.tabs[0])
    {
      showPanel(paramRenderer, this.generalPanel);
      return;
    }
    if (paramObject == this.tabs[1])
    {
      showPanel(paramRenderer, this.carStatsPanel);
      return;
    }
    if (paramObject == this.tabs[2]) {
      showPanel(paramRenderer, this.trophiesPanel);
    }
  }

  public final void update(Renderer paramRenderer, long paramLong)
  {
    this.carousel.setBalance(this.gameState.getCash(), this.gameState.getRespect());
    this.carousel.update(paramRenderer, paramLong);
    // Each held direction moves the panel one line every 250 ms. A zero time means the first step
    // happens immediately.
    if ((this.scrollingUp) && ((this.nextUpScrollTime == 0L) || (this.nextUpScrollTime < System.currentTimeMillis())))
    {
      this.nextUpScrollTime = (System.currentTimeMillis() + 250L);
      // Near the top the step is clamped to scrollTopLimit, and reaching it hides the up button.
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
      // Near the bottom the step is clamped to scrollBottomLimit, and reaching it hides the down
      // button.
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

  public final void onTouchDown(Renderer paramRenderer, float paramFloat1, float paramFloat2)
  {
    boolean handled = false;
    // The first tab that accepts the press wins. Tabs after it are deselected; tabs before it were
    // already asked and refused.
    for (int i = 0; i < this.tabs.length; i++)
    {
      if (!handled) {
        handled = this.tabs[i].onPress(paramFloat1, paramFloat2);
      } else {
        this.tabs[i].deselect();
      }
    }
    // The scroll bar reacts only when no tab and no carousel took the touch, and only while
    // scrolling is possible.
    if ((!handled) && (!this.carousel.onTouchDown(paramRenderer, paramFloat1, paramFloat2)) && ((this.scrollDownButton.isVisible()) || (this.scrollUpButton.isVisible())))
    {
      if (this.scrollBar.contains(paramFloat1, paramFloat2, 0.0F))
      {
        this.scrollBar.setColor(-252119);
        this.scrollDownButton.setColor(-252119);
        this.scrollUpButton.setColor(-252119);
        // Button hit tests use a 20 px margin; a direction is active only while its button is
        // visible.
        this.scrollingUp = ((this.scrollUpButton.isVisible()) && (this.scrollUpButton.contains(paramFloat1, paramFloat2, 20.0F)));
        this.scrollingDown = ((this.scrollDownButton.isVisible()) && (this.scrollDownButton.contains(paramFloat1, paramFloat2, 20.0F)));
        return;
      }
      this.scrollBar.setColor(-14580804);
      this.scrollDownButton.setColor(-14580804);
      this.scrollUpButton.setColor(-14580804);
    }
  }

  /**
   * Releasing always stops scrolling and restores colours before the tabs or carousel see the
   * release.
   */
  public final void onTouchUp(Renderer paramRenderer, float paramFloat1, float paramFloat2)
  {
    this.scrollBar.setColor(-14580804);
    this.scrollDownButton.setColor(-14580804);
    this.scrollUpButton.setColor(-14580804);
    this.scrollingUp = false;
    this.scrollingDown = false;
    for (int i = 0; i < this.tabs.length; i++) {
      if (this.tabs[i].onRelease(paramRenderer, paramFloat1, paramFloat2)) {
        return;
      }
    }
    this.carousel.onTouchUp(paramRenderer, paramFloat1, paramFloat2);
  }

  private Drawable createTrophiesPanel(Renderer paramRenderer)
  {
    int i = paramRenderer.getWidth() - 5;
    int j = i - 5;
    int k = Font2.getLineHeight();
    Vector localVector = Achievement.getAll();
    // Counts unlocked achievements for the "n/total" header.
    int m = 0;
    for (int n = 0; n < localVector.size(); n++) {
      if (((Achievement)localVector.elementAt(n)).isUnlocked()) {
        m++;
      }
    }
    TextLabel panel = new TextLabel(MessageBuilder.getInstance().append(Text.get("TXT_ACHIEVEMENTS_UNLOCKED")).appendFormat(": %d/%d").append(m).append(localVector.size()).toString(), 5.0F, 0.0F);
    paramRenderer.add((Drawable)panel);
    int y = 0;
    for (int i1 = 0; i1 < localVector.size(); i1++)
    {
      Achievement localAchievement = (Achievement)localVector.elementAt(i1);
      y += 5;
      Sprite icon = new Sprite(this.trophyIcon);
      paramRenderer.add((Drawable)icon);
      // Icon is centred vertically within the two lines taken by title and progress.
      icon.setPosition(5, y + ((k << 1) - this.trophyIcon.getHeight()) / 2);
      icon.setFrameGrid(3, 1);
      icon.setFrame(localAchievement.isUnlocked() ? 2 : 0);
      panel.addChild(icon);
      int titleY = y + k;
      TextLabel titleLabel = new TextLabel(localAchievement.title.toUpperCase(), icon.getWidth() + 10, titleY).setColor(localAchievement.isUnlocked() ? -7676417 : -1);
      paramRenderer.add((Drawable)titleLabel);
      panel.addChild(titleLabel);
      TextLabel rewardLabel = new TextLabel(new StringBuffer().append("+").append(localAchievement.rewardRp).append(" ").append(Text.get("TXT_RP")).toString(), i - panel.getX(), titleY).setAlignment(8);
      paramRenderer.add((Drawable)rewardLabel);
      rewardLabel.setColor(localAchievement.isUnlocked() ? -7676417 : -7829368);
      // Title width is cut so the text stops 15 px before the right-aligned reward.
      titleLabel.setBounds(titleLabel.getX(), titleLabel.getY() - titleLabel.getHeight(), j - titleLabel.getX() - rewardLabel.getWidth() - 15, titleLabel.getHeight());
      panel.addChild(rewardLabel);
      // whole-number progress is shown without decimals
      boolean bool = ((int)(localAchievement.current * 100.0F) % 100 == 0) && ((int)(localAchievement.target * 100.0F) % 100 == 0);
      String progress;
      if (bool)
      {
        float f = Math.min(localAchievement.current, localAchievement.target);
        progress = MessageBuilder.getInstance().append(localAchievement.format).appendFormat(" (%1$d/%2$d)").append((int)f).append((int)localAchievement.target).toString();
      }
      else if ((Achievement.UNIT_TYPES[localAchievement.type] == 6) && (Settings.isImperial()))
      {
        // This rewrites the format stored on the achievement itself, so the target number and unit
        // text in it are replaced for every later reader too.
        localAchievement.format = Text.replace(localAchievement.format, Integer.toString((int)localAchievement.target), Integer.toString((int)Units.convert(localAchievement.target)));
        localAchievement.format = Text.replace(localAchievement.format, Text.get("MPH"), Units.speedUnit.toUpperCase());
        progress = MessageBuilder.getInstance().append(localAchievement.format).appendFormat(" (%.2f/%d)").append(Units.convert(localAchievement.current)).append((int)Units.convert(localAchievement.target)).toString();
      }
      else if ((Achievement.UNIT_TYPES[localAchievement.type] == 9) && (Settings.isImperial()))
      {
        localAchievement.format = Text.replace(localAchievement.format, Integer.toString((int)localAchievement.target), Integer.toString((int)Units.convert(localAchievement.target)));
        localAchievement.format = Text.replace(localAchievement.format, Text.get("TXT_MILES_LABEL"), Units.distanceUnit);
        progress = MessageBuilder.getInstance().append(localAchievement.format).appendFormat(" (%.2f/%d)").append(Units.convert(localAchievement.current)).append((int)Units.convert(localAchievement.target)).toString();
      }
      else
      {
        progress = MessageBuilder.getInstance().append(localAchievement.format).appendFormat(" (%.2f/%.2f)").append(localAchievement.current).append(localAchievement.target).toString();
      }
      // The next achievement starts one line below this progress line, plus the 5 px added at the
      // top of the loop.
      y = titleY + k;
      TextLabel progressLabel = new TextLabel(progress, icon.getWidth() + 10, y).setColor(-7829368);
      paramRenderer.add((Drawable)progressLabel);
      panel.addChild(progressLabel);
      progressLabel.setBounds(progressLabel.getX(), progressLabel.getY() - progressLabel.getHeight(), j - progressLabel.getX(), progressLabel.getHeight());
    }
    return panel;
  }

  private static Drawable createCarStatsPanel(Renderer paramRenderer, GameState paramGameState)
  {
    Drawable panel = null;
    Vector localVector;
    // With no slots the panel is an empty label.
    if (!(localVector = paramGameState.getOwnedCars()).isEmpty())
    {
      int i = paramRenderer.getWidth() - 5;
      int j = i - 5;
      int lineHeight;
      int y = lineHeight = Font2.getLineHeight();
      for (int m = 0; m < localVector.size(); m++)
      {
        // A failure in one slot is printed and the remaining slots are still built.
        try
        {
          CarSlot slot = (CarSlot)localVector.elementAt(m);
          CarInfo carInfo = paramGameState.getCarProfile(slot.carId);
          carInfo.setLevel(slot.getSetting());
          // The first slot's name label becomes the panel and sits at x=5. Later names are its
          // children at relative x=0, one line further down each.
          TextLabel nameLabel = new TextLabel(slot.displayName, m == 0 ? 5.0F : 0.0F, m == 0 ? (float)y : (y += lineHeight));
          paramRenderer.add((Drawable)nameLabel);
          if (m == 0) {
            panel = nameLabel;
          } else {
            panel.addChild(nameLabel);
          }
          // Best time is stored in milliseconds and shown in seconds.
          TextLabel timeLabel = new TextLabel(Units.formatLapTime(carInfo.getBestTime() / 1000.0F), j, 0.0F).setAlignment(8);
          paramRenderer.add((Drawable)timeLabel);
          TextLabel levelLabel = new TextLabel(new StringBuffer().append("L").append(carInfo.getLevel() + 1).toString(), j - timeLabel.getWidth() - 15, 0.0F).setAlignment(8);
          paramRenderer.add((Drawable)levelLabel);
          nameLabel.addChild(levelLabel);
          nameLabel.addChild(timeLabel);
          nameLabel.setBounds(nameLabel.getX(), nameLabel.getY() - nameLabel.getHeight(), levelLabel.getX() - levelLabel.getWidth() - 15 - nameLabel.getX(), nameLabel.getHeight());
          LapStats lapStats = slot.getLapStats();
          // A stored time or speed of 0 means "not recorded" and is shown as "?".
          TextLabel bestLabel = new TextLabel(new StringBuffer().append(Text.get("TXT_GENERAL_STATS_12"))
              .append(lapStats.bestTime == 0.0F ? " ?"
              : MessageBuilder.getInstance().append(" %.3f ").appendFormat(Text.get("TXT_SECOND_SIGN")).append(lapStats.bestTime / 1000.0F).toString()).toString(),
              20.0F, m == 0 ? (float)y : (y += lineHeight)).setColor(-1123669);
          paramRenderer.add((Drawable)bestLabel);
          bestLabel.setBounds(bestLabel.getX(), bestLabel.getY() - bestLabel.getHeight(), i - bestLabel.getX(), bestLabel.getHeight());
          panel.addChild(bestLabel);
          TextLabel secondLabel = new TextLabel(new StringBuffer().append(Text.get("TXT_GENERAL_STATS_13"))
              .append(lapStats.secondTime == 0.0F ? " ?"
              : MessageBuilder.getInstance().append(" %.3f ").appendFormat(Text.get("TXT_SECOND_SIGN")).append(lapStats.secondTime / 1000.0F).toString()).toString(),
              20.0F, y += lineHeight).setColor(-1123669);
          paramRenderer.add((Drawable)secondLabel);
          secondLabel.setBounds(secondLabel.getX(), secondLabel.getY() - secondLabel.getHeight(), i - secondLabel.getX(), secondLabel.getHeight());
          panel.addChild(secondLabel);
          TextLabel speedLabel = new TextLabel(new StringBuffer().append(Text.get("TXT_GENERAL_STATS_14"))
              .append(lapStats.topSpeed == 0.0F ? " ?" : new StringBuffer().append(" ").append(Units.formatSpeed(lapStats.topSpeed)).toString())
              .toString(), 20.0F, y += lineHeight).setColor(-1123669);
          paramRenderer.add((Drawable)speedLabel);
          speedLabel.setBounds(speedLabel.getX(), speedLabel.getY() - speedLabel.getHeight(), i - speedLabel.getX(), speedLabel.getHeight());
          panel.addChild(speedLabel);
          // 5 px gap separates consecutive car entries.
          y += 5;
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      }
    }
    else
    {
      panel = new TextLabel("");
    }
    return panel;
  }

  public final void onKeyReleased(Renderer paramRenderer, int paramInt)
  {
    this.scrollingUp = false;
    this.scrollingDown = false;
  }

  public final void onKeyPressed(Renderer paramRenderer, int paramInt)
  {
    // Key 1 moves focus upward: from carousel to tabs, from scroll bar back to carousel, or from
    // tabs to the scroll bar when the panel can scroll.
    if (paramInt == 1)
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
        // In button focus, key 1 starts upward scrolling; onKeyReleased stops it.
        this.scrollingUp = (paramInt == 1);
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
    // Key 6 mirrors key 1 in the opposite direction, and starts downward scrolling in button
    // focus.
    if (paramInt == 6)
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
        this.scrollingDown = (paramInt == 6);
        return;
      }
      this.tabs[this.selectedTab].deselect();
      this.carousel.setEnabled(true);
      return;
    }
    // While the carousel has focus, all other keys go to it.
    if (this.carousel.isActive())
    {
      this.carousel.onNavigate(paramRenderer, paramInt);
      return;
    }
    // Keys other than 8 and -6 only change tabs, and only while tabs have focus. Keys 2 and 5 wrap
    // around the four tabs.
    if ((paramInt != 8) && (paramInt != -6))
    {
      if (this.focusState == 0)
      {
        int i = this.selectedTab;
        if (paramInt == 2)
        {
          this.selectedTab -= 1;
          if (this.selectedTab < 0) {
            this.selectedTab = (this.tabs.length - 1);
          }
        }
        else if (paramInt == 5)
        {
          this.selectedTab += 1;
          if (this.selectedTab >= this.tabs.length) {
            this.selectedTab = 0;
          }
        }
        if (i != this.selectedTab)
        {
          this.tabs[i].deselect();
          this.tabs[this.selectedTab].select();
        }
      }
      return;
    }
    // Keys 8 and -6 toggle between scroll bar focus and scroll button focus, or activate the
    // selected tab.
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
    this.tabs[this.selectedTab].refresh(paramRenderer);
    this.tabs[this.selectedTab].select();
  }

  public final boolean onBack(Renderer paramRenderer)
  {
    this.gameState.setScreen(new MainMenuScreen(), false);
    return true;
  }
}
