package unnamed;

import java.util.Vector;

/**
 * Horizontal hue picker that maps angle 0 to 360 across the wheel width. It keeps two saved hue
 * states, A and B, chosen by useAltState.
 */
public final class ColorHueSlider extends TimedWidget
{
  private float angle;
  private CarInfo target;
  private int targetId = -1;
  private float[] angleStateA;
  private float[] angleStateB;
  private boolean useAltState;
  private Sprite indicator;
  private Sprite wheel;
  private Sprite track;
  private Sprite trackBorder;
  private boolean highlighted;
  private long dragStartMillis = 0L;
  private int dragDirection = 0;
  
  public ColorHueSlider(Renderer renderer, GameState paramGameContext, int x, int y, int paramInt3, int paramInt4)
  {
    super(paramGameContext, -paramInt3, paramInt4, 0, paramInt4);
    
    angleStateA = new float[3];
    angleStateB = new float[3];
    
    wheel = renderer.createSprite(renderer.loadImage("graphics/menu/garage_hue.png").getFrame(), 0, this.y, 11);
    
    indicator = renderer.createRect(0, 0, 5, wheel.getHeight() - 1, -1, false, 14);
    Sprite localPanel = renderer.createRect(1, 1, indicator.getWidth() - 2, indicator.getHeight() - 2, -16777216, false, 13);
    
    Sprite outlinePanel = renderer.createRect(-1, -1, indicator.getWidth() + 2, indicator.getHeight() + 2, -16777216, false, 13);
    indicator.addChild(localPanel);
    indicator.addChild(outlinePanel);
    wheel.addChild(indicator);
    indicator.setPosition((int)(angle * wheel.getHeight() / 360.0F), this.y);
    track = renderer.createRect(1, -2, wheel.getWidth() - 3, wheel.getHeight() + 3, -14580804, false, 12);
    
    trackBorder = renderer.createRect(-1, -1, track.getWidth() + 2, track.getHeight() + 2, -14580804, false, 12);
    track.addChild(trackBorder);
    
    wheel.addChild(track);
    track.setVisible(false);
    
    duration = 400.0F;
  }
  
  public final boolean handleTouch(Renderer paramRenderer, float paramFloat1, float paramFloat2)
  {
    // Accepts touches within 20px of the wheel so that a slightly missed edge touch still counts.
    if (wheel.contains(paramFloat1, paramFloat2, 20.0F)) {
      setAngle(paramFloat1);
      return true;
    }
    return false;
  }
  
  public final boolean isTouchOver(Renderer paramRenderer, float paramFloat1, float paramFloat2)
  {
    return wheel.contains(paramFloat1, paramFloat2, 20.0F);
  }
  
  public final float getAngle()
  {
    return angle;
  }
  
  public final void update(Renderer paramRenderer, long paramLong)
  {
    super.update(paramRenderer, paramLong);
    wheel.setPosition(x, y);
    if (dragDirection != 0)
    {
      // The step grows by one pixel per 250 ms the key is held, with a minimum of 1. Holding for 1
      // s moves 4px per update, and direction 2 moves left.
      int localStep = (int)Math.max(1L, (System.currentTimeMillis() - dragStartMillis) / 250L);
      if (dragDirection == 2) {
        localStep = -localStep;
      }
      int j = indicator.getX() + (indicator.getWidth() >> 1);
      // Clamps the indicator centre so the indicator never leaves the wheel: between half its
      // width and the wheel width minus that half.
      setAngle((float)Math.max(indicator.getWidth() >> 1, Math.min(j + localStep, wheel.getWidth() - (indicator.getWidth() >> 1))));
    }
  }
  
  public final void setTarget(CarInfo profile, int index)
  {
    target = profile;
    targetId = index;
  }
  
  private void setAngle(float paramFloat)
  {
    // Position to degrees. On a 240px-wide wheel, position 60 gives 90°.
    angle = (360.0F * paramFloat / wheel.getWidth());
    // Centres the indicator on the angle's position, offset by the widget's x.
    indicator.setPosition((int)(x + angle * wheel.getWidth() / 360.0F - (indicator.getWidth() >> 1)), y);
  }
  
  /**
   * Saves the current hue into the active slot, flips slots, then shows the other slot's hue. Only
   * element 0 (hue) of each state array is used here.
   */
  public final void swapState()
  {
    if (!useAltState) {
      angleStateA[0] = angle;
    } else {
      angleStateB[0] = angle;
    }
    useAltState = (!useAltState);
    if (!useAltState) {
      angle = angleStateA[0];
    } else {
      angle = angleStateB[0];
    }
    indicator.setPosition((int)(x + angle * wheel.getWidth() / 360.0F - (indicator.getWidth() >> 1)), y);
  }
  
  public final void applyState(boolean paramBoolean)
  {
    useAltState = paramBoolean;
    // With neither a profile nor a slot id there is nothing to load, so only the flag changes.
    if ((target == null) && (targetId == -1)) {
      return;
    }
    CarSlot localTuningSettings = null;
    Vector localVector = limits.getOwnedCars();
    for (int i = 0; i < localVector.size(); i++) {
      CarSlot slot;
      if ((slot = (CarSlot)localVector.elementAt(i)).carId == targetId) {
        localTuningSettings = slot;
        break;
      }
    }
    
    if (!useAltState)
    {
      // A stored preset in the matching tuning slot takes precedence over the profile's own
      // colour.
      if ((localTuningSettings != null) && (localTuningSettings.hasPresetA())) {
        ColorUtil.toHsv(localTuningSettings.presetA1, localTuningSettings.presetA2, localTuningSettings.presetA3, angleStateA);
      } else {
        ColorUtil.toHsv(target.getValue1(), target.getValue2(), target.getValue3(), angleStateA);
      }
      angle = angleStateA[0];
    }
    else
    {
      if ((localTuningSettings != null) && (localTuningSettings.hasPresetB())) {
        ColorUtil.toHsv(localTuningSettings.presetB1, localTuningSettings.presetB2, localTuningSettings.presetB3, angleStateB);
      } else {
        ColorUtil.toHsv(target.getAltValue1(), target.getAltValue2(), target.getAltValue3(), angleStateB);
      }
      angle = angleStateB[0];
    }
    indicator.setPosition((int)(x + angle * wheel.getWidth() / 360.0F - (indicator.getWidth() >> 1)), y);
  }
  
  public final void setEnabled(boolean paramBoolean)
  {
    super.setEnabled(paramBoolean);
    track.setVisible(paramBoolean);
  }
  
  public final void setHighlighted(boolean paramBoolean)
  {
    highlighted = paramBoolean;
    track.setColor(paramBoolean ? -252119 : -14580804);
    trackBorder.setColor(paramBoolean ? -252119 : -14580804);
  }
  
  public final boolean isHighlighted()
  {
    return highlighted;
  }
  
  /**
   * Keys 8 and -6 clear the highlight. Keys 2 and 5 start a timed drag, resetting the timer only
   * when the direction changes so a held key keeps accelerating. Any other value stops the drag.
   */
  public final void handleDrag(int paramInt)
  {
    if ((paramInt == 8) || (paramInt == -6)) {
      setHighlighted(false);
    } else if ((paramInt == 2) || (paramInt == 5)) {
      if (dragDirection != paramInt)
      {
        dragStartMillis = System.currentTimeMillis();
        dragDirection = paramInt;
      }
    } else {
      dragStartMillis = 0L;
      dragDirection = 0;
    }
  }
  
  public final void resetDrag()
  {
    dragStartMillis = 0L;
    dragDirection = 0;
  }
}
