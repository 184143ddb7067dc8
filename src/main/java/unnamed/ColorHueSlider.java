/*
 * A horizontal hue picker that maps a position across a hue-wheel sprite to an angle from 0 to 360
 * and draws a framed indicator at that spot. A touch sets the angle straight from the touch x.
 * Keys 2 and 5 start a held drag, and update applies it with a step that grows the longer the key
 * is held. Two three-slot float arrays keep a separate value for each of two states. applyState
 * fills the active state from the target car's body or rim colour, and a colour stored in the
 * owned-car slot with the matching id takes precedence. The track frame behind the wheel shows
 * only while enabled and changes colour when highlighted.
 */
package unnamed;

import java.util.Vector;

public final class ColorHueSlider extends TimedWidget
{
  /**
   * Current hue angle; setAngle maps a position from 0 to the wheel width onto 0 to 360.
   */
  private float angle;
  private CarInfo target;
  private int targetId = -1;
  /**
   * Filled by ColorUtil.toHsv, and only element 0 is read back as the angle: A holds the
   * body-colour state and B the rim-colour state.
   */
  private float[] angleStateA;
  private float[] angleStateB;
  /**
   * Selects the active array: false means the body colour, true means the rim colour.
   */
  private boolean useAltState;
  private Sprite indicator;
  private Sprite wheel;
  private Sprite track;
  private Sprite trackBorder;
  private boolean highlighted;
  /**
   * Start time of the current key drag; update divides the time since then by 250 ms to size the
   * step.
   */
  private long dragStartMillis = 0L;
  /**
   * 0 means no drag, otherwise the key that started it: 2 lowers the position and 5 raises it.
   */
  private int dragDirection = 0;
  
  public ColorHueSlider(Renderer renderer, GameState gameState, int x, int y, int slideWidth, int restY)
  {
    super(gameState, -slideWidth, restY, 0, restY);
    
    angleStateA = new float[3];
    angleStateB = new float[3];
    
    wheel = renderer.createSprite(renderer.loadImage("graphics/menu/garage_hue.png").getFrame(), 0, this.y, 11);
    
    // The indicator is a 5-wide rectangle one unit shorter than the wheel, framed by an inner and
    // an outer rectangle added as its children.
    indicator = renderer.createRect(0, 0, 5, wheel.getHeight() - 1, -1, false, 14);
    Sprite innerPanel = renderer.createRect(1, 1, indicator.getWidth() - 2, indicator.getHeight() - 2, -16777216, false, 13);
    
    Sprite outlinePanel = renderer.createRect(-1, -1, indicator.getWidth() + 2, indicator.getHeight() + 2, -16777216, false, 13);
    indicator.addChild(innerPanel);
    indicator.addChild(outlinePanel);
    wheel.addChild(indicator);
    indicator.setPosition((int)(angle * wheel.getHeight() / 360.0F), this.y);
    // The track and its border frame the wheel and stay hidden until setEnabled(true).
    track = renderer.createRect(1, -2, wheel.getWidth() - 3, wheel.getHeight() + 3, -14580804, false, 12);
    
    trackBorder = renderer.createRect(-1, -1, track.getWidth() + 2, track.getHeight() + 2, -14580804, false, 12);
    track.addChild(trackBorder);
    
    wheel.addChild(track);
    track.setVisible(false);
    
    duration = 400.0F;
  }
  
  public final boolean handleTouch(Renderer renderer, float x, float y)
  {
    // Passes the same margin of 20 to contains as isTouchOver, so both agree on which touches hit
    // the wheel.
    if (wheel.contains(x, y, 20.0F)) {
      setAngle(x);
      return true;
    }
    return false;
  }
  
  public final boolean isTouchOver(Renderer renderer, float x, float y)
  {
    return wheel.contains(x, y, 20.0F);
  }
  
  public final float getAngle()
  {
    return angle;
  }
  
  public final void update(Renderer renderer, long dt)
  {
    super.update(renderer, dt);
    wheel.setPosition(x, y);
    if (dragDirection != 0)
    {
      // The step grows by one for every 250 ms the key is held, with a floor of 1: after 1100 ms
      // it is 4, and key 2 makes it -4.
      int step = (int)Math.max(1L, (System.currentTimeMillis() - dragStartMillis) / 250L);
      if (dragDirection == 2) {
        step = -step;
      }
      // The new centre is clamped so half the indicator width stays inside the wheel on each side,
      // and only then is it turned into an angle.
      int centre = indicator.getX() + (indicator.getWidth() >> 1);
      setAngle((float)Math.max(indicator.getWidth() >> 1, Math.min(centre + step, wheel.getWidth() - (indicator.getWidth() >> 1))));
    }
  }
  
  public final void setTarget(CarInfo carInfo, int carId)
  {
    target = carInfo;
    targetId = carId;
  }
  
  private void setAngle(float position)
  {
    // With a wheel 200 wide, position 50 gives angle 90, and the indicator's left edge lands at x
    // + 50 minus half its width, which centres it on that point.
    angle = (360.0F * position / wheel.getWidth());
    indicator.setPosition((int)(x + angle * wheel.getWidth() / 360.0F - (indicator.getWidth() >> 1)), y);
  }
  
  public final void swapState()
  {
    // Saves the current angle in the array of the state being left, flips the flag, then restores
    // the angle last saved for the other state, so each state keeps its own value across swaps.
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
  
  public final void applyState(boolean alt)
  {
    useAltState = alt;
    // With neither a car nor a car id there is nothing to load, so only the flag changes.
    if ((target == null) && (targetId == -1)) {
      return;
    }
    // Finds the owned-car slot whose carId equals targetId; the first match wins, and no match
    // leaves matchingSlot null.
    CarSlot matchingSlot = null;
    Vector cars = gameState.getOwnedCars();
    for (int i = 0; i < cars.size(); i++) {
      CarSlot slot = (CarSlot)cars.elementAt(i);
      if (slot.carId == targetId) {
        matchingSlot = slot;
        break;
      }
    }
    
    if (!useAltState)
    {
      // A stored preset in the matching tuning slot takes precedence over the car's own
      // colour.
      if ((matchingSlot != null) && (matchingSlot.hasBodyColor())) {
        ColorUtil.toHsv(matchingSlot.bodyRed, matchingSlot.bodyGreen, matchingSlot.bodyBlue, angleStateA);
      } else {
        ColorUtil.toHsv(target.getBodyRed(), target.getBodyGreen(), target.getBodyBlue(), angleStateA);
      }
      angle = angleStateA[0];
    }
    else
    {
      // The rim colour uses the same precedence: the slot's stored rim colour if present,
      // otherwise the car's own.
      if ((matchingSlot != null) && (matchingSlot.hasRimColor())) {
        ColorUtil.toHsv(matchingSlot.rimRed, matchingSlot.rimGreen, matchingSlot.rimBlue, angleStateB);
      } else {
        ColorUtil.toHsv(target.getRimRed(), target.getRimGreen(), target.getRimBlue(), angleStateB);
      }
      angle = angleStateB[0];
    }
    // Re-places the indicator from the newly loaded angle, using the same mapping as setAngle.
    indicator.setPosition((int)(x + angle * wheel.getWidth() / 360.0F - (indicator.getWidth() >> 1)), y);
  }
  
  public final void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    track.setVisible(enabled);
  }
  
  public final void setHighlighted(boolean on)
  {
    highlighted = on;
    track.setColor(on ? -252119 : -14580804);
    trackBorder.setColor(on ? -252119 : -14580804);
  }
  
  public final boolean isHighlighted()
  {
    return highlighted;
  }
  
  public final void handleDrag(int key)
  {
    // Keys 8 and -6 only clear the highlight. Keys 2 and 5 reset the start time only when the
    // direction changes, so holding the same key keeps accelerating. Any other key stops the drag.
    if ((key == 8) || (key == -6)) {
      setHighlighted(false);
    } else if ((key == 2) || (key == 5)) {
      if (dragDirection != key)
      {
        dragStartMillis = System.currentTimeMillis();
        dragDirection = key;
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
