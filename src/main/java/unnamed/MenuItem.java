/*
 * Joins two jobs: static helpers that send record requests to a network endpoint, and an on-screen
 * button built from a body sprite, an outline, optional border and shadow sprites, and a text
 * label. Each helper builds an '&'-separated query and passes it to Network.send with an Endpoint
 * path. The one that returns a table parses the reply bytes into a RecordTable. A button is built
 * as a text rectangle, a triangle pointing in one of four directions (modes 1-4), or a wrapper
 * around a given sprite. The touch handler shows the outline on press and fires the listener on
 * release, so onPress must run before onRelease.
 */
package unnamed;

public class MenuItem
{
  /**
   * Builds a query such as "world_records&level=3&distance=2&vehicle=1&period=0" and sends it with
   * no payload to the query endpoint.
   */
  public static RecordTable fetchWorldRecords(int level, int distance, int vehicle, int period)
    throws UserException
  {
    StringBuffer query = new StringBuffer();
    query.append("world_records").append('&')
      .append("level=").append(level).append('&')
      .append("distance=").append(distance).append('&')
      .append("vehicle=").append(vehicle).append('&')
      .append("period=").append(period);
    // submitRecord passes its data bytes in this first argument; here it is null.
    byte[] response = Network.send(null, Endpoint.RECORDS_QUERY.path(), query);
    RecordTable records = new RecordTable();
    try
    {
      // The parser fills the table created just above, so an empty table is built before any bytes
      // are read.
      new ResponseParser().parseInto(records, response);
    }
    catch (ThriftException e)
    {
      // Only the type changes: callers see a UserException, and the ThriftException's detail is
      // not carried into it.
      throw new UserException();
    }
    return records;
  }
  
  /**
   * The reply from Network.send is discarded, so the caller gets no result back from this method.
   */
  public static void submitRecord(String password, int level, int distance, int vehicle, int time, byte[] data)
  {
    StringBuffer query = new StringBuffer();
    query.append("world_records").append('&')
      .append("password=").append(password).append('&')
      .append("level=").append(level).append('&')
      .append("distance=").append(distance).append('&')
      .append("vehicle=").append(vehicle).append('&')
      .append("time=").append(time);
    Network.send(data, Endpoint.RECORDS_SUBMIT.path(), query);
  }
  
  public static String fetchRecordsRaw(int period)
  {
    StringBuffer query = new StringBuffer();
    query.append("world_records").append('&')
      .append("period=").append(period);
    byte[] response = Network.send(null, Endpoint.RECORDS_RAW.path(), query);
    // new String(byte[]) decodes the reply with the platform's default charset.
    return new String(response);
  }
  
  private int height;
  private int width;
  /**
   * 0 for the rectangle and sprite buttons, 1-4 for a triangle; every shadow toggle checks it.
   */
  private int mode;
  private Sprite body;
  /**
   * Only the text-button constructor creates a border, so draw checks it for null.
   */
  private Sprite border;
  private Sprite outline;
  /**
   * Left null when the sprite constructor receives its own outline sprite, so draw checks it for
   * null.
   */
  private Sprite shadow;
  private TextLabel label;
  private Touchable listener;
  /**
   * While false, the touch handlers, click, select and deselect all return without acting.
   */
  private boolean enabled;
  /**
   * show reads this flag: it hides the outline only when the item is not selected.
   */
  private boolean selected;
  /**
   * Bit flags read by layoutLabel and by setPosition's 0x3C test.
   */
  private int alignment;
  /**
   * Set only by fitLabel; nothing in this class clears it.
   */
  private boolean labelTruncated;
  
  /**
   * Leaves every field at its default, so enabled is false and all sprites and the label are null.
   */
  public MenuItem() {}
  
  public MenuItem(String text, Renderer renderer, GameState gameState, Touchable listener)
  {
    // wideButton false gives a width sized for four buttons per row.
    this(text, renderer, listener, false);
  }
  
  public MenuItem(String text, Renderer renderer, Touchable listener, boolean wideButton)
  {
    this.mode = 0;
    this.enabled = true;
    this.selected = false;
    this.listener = listener;
    this.label = new TextLabel(text);
    this.label.setAlignment(1);
    renderer.addLabel(this.label);
    // With two buttons on a 480-wide screen: (480 - 60 - 15) / 2 = 202.
    int count = wideButton ? 2 : 4;
    // Spare width after a 60-pixel margin and five pixels before each button is split evenly. For
    // a 480-wide screen and four buttons: (480 - 60 - 25) / 4 = 98.
    this.width = (renderer.getWidth() - 60 - (count + 1) * 5);
    this.width /= count;
    // One and a half text lines tall; for a line height of 20 the button is 30 high.
    this.height = (Font2.getLineHeight() * 3 / 2);
    this.label.setBounds(0, 0, this.width, this.height);
    // Shift binds looser than minus, so y = height - ((height - lineHeight) / 2); for 30 and 20
    // that is 25, leaving 5 pixels above and below the text.
    this.label.setPosition(this.width >> 1, this.height - (this.height - Font2.getLineHeight() >> 1));
    this.body = renderer.createRect(0, 0, this.width, this.height, -1442840576, true, 14);
    // The border is inset one pixel. The outline and shadow sit 2 and 1 pixels outside the body,
    // so they frame it.
    this.border = renderer.createRect(1, 1, this.width - 3, this.height - 3, -3355444, false, 15);
    this.outline = renderer.createRect(-2, -2, this.width + 3, this.height + 3, -13830151, false, 16);
    this.shadow = renderer.createRect(-1, -1, this.width + 5, this.height + 5, -13830151, false, 16);
    this.body.addChild(this.border);
    this.body.addChild(this.label);
    this.body.addChild(this.outline);
    // The shadow hangs under the outline; in mode 0, select and deselect toggle only the outline.
    this.outline.addChild(this.shadow);
    this.outline.setVisible(false);
  }
  
  // Modes 1-4 build a triangular button pointing in one of four directions.
  public MenuItem(Renderer renderer, Touchable listener, int x, int y, int width, int height, int mode)
  {
    // Each mode builds an outline and a shadow around its triangle, where setPosition puts them.
    this.mode = 0;
    this.enabled = true;
    this.selected = false;
    this.listener = listener;
    // The empty, hidden label keeps the label-based hit test and layout code working for
    // triangles.
    this.label = new TextLabel("");
    this.label.setVisible(false);
    this.mode = mode;
    this.width = width;
    this.height = height;
    switch (this.mode)
    {
    case 1: 
      // Vertices (x, y), (x + width, mid-height) and (x, y + height) put the apex on the right.
      // Mode 2 mirrors it to the left, mode 3 puts the apex at the top and mode 4 at the bottom.
      this.body = renderer.createTriangle(x, y, x + width, y + (height >> 1), x, y + height, -16739868, true, 14);
      // The outline reaches 5 pixels past the body's base corners and the shadow 7, both drawn
      // unfilled around the filled body.
      this.outline = renderer.createTriangle(x - 2, y - 5, x + width + 3, y + (height >> 1), x - 2, y + height + 5, -13830151, false, 15);
      this.shadow = renderer.createTriangle(x - 3, y - 7, x + width + 4, y + (height >> 1), x - 3, y + height + 7, -13830151, false, 15);
      break;
    case 2: 
      this.body = renderer.createTriangle(x, y + (height >> 1), x + width, y, x + width, y + height, -16739868, true, 14);
      this.outline = renderer.createTriangle(x - 3, y + (height >> 1), x + width + 2, y - 5, x + width + 2, y + height + 5, -13830151, false, 15);
      this.shadow = renderer.createTriangle(x - 4, y + (height >> 1), x + width + 3, y - 7, x + width + 3, y + height + 7, -13830151, false, 15);
      break;
    case 3: 
      this.body = renderer.createTriangle(x + (width >> 1), y, x + width, y + height, x, y + height, -16739868, true, 14);
      this.outline = renderer.createTriangle(x + (width >> 1), y - 5, x + width + 2, y + height + 3, x - 2, y + height + 3, -13830151, false, 15);
      this.shadow = renderer.createTriangle(x + (width >> 1), y - 7, x + width + 3, y + height + 4, x - 3, y + height + 4, -13830151, false, 15);
      break;
    case 4: 
      this.body = renderer.createTriangle(x, y, x + width, y, x + (width >> 1), y + height, -16739868, true, 14);
      this.outline = renderer.createTriangle(x - 2, y - 5, x + width + 2, y - 5, x + (width >> 1), y + height + 3, -13830151, false, 15);
      this.shadow = renderer.createTriangle(x - 3, y - 7, x + width + 3, y - 7, x + (width >> 1), y + height + 4, -13830151, false, 15);
    }
    this.body.addChild(this.label);
    this.outline.setVisible(false);
    // Here the shadow is not attached to the outline, so it is hidden on its own. Every visibility
    // method toggles it when mode is not 0.
    this.shadow.setVisible(false);
  }
  
  public MenuItem(Sprite bodySprite, String text, int alignment, Renderer renderer, GameState gameState, Touchable listener)
  {
    // A null outline sprite makes the target constructor draw rectangle outline and shadow sprites
    // itself.
    this(bodySprite, null, text, alignment, renderer, listener);
  }
  
  public MenuItem(Sprite bodySprite, Sprite outlineSprite, String text, int alignment, Renderer renderer, Touchable listener)
  {
    this.mode = 0;
    this.enabled = true;
    this.selected = false;
    this.listener = listener;
    this.body = bodySprite;
    // The texture is loaded if needed before the body's size is read into width and height.
    Image2 img = this.body.getTexture();
    if (!img.isLoaded()) {
      img.load();
    }
    this.width = bodySprite.getWidth();
    this.height = bodySprite.getHeight();
    this.label = new TextLabel(text).setAlignment(1);
    renderer.addLabel(this.label);
    this.alignment = alignment;
    // Runs after width, height and alignment are set, since its offsets are computed from them.
    layoutLabel();
    if (outlineSprite == null)
    {
      this.outline = renderer.createRect(-2, -2, this.width + 3, this.height + 3, -13830151, false, 15);
      this.shadow = renderer.createRect(-1, -1, this.width + 5, this.height + 5, -13830151, false, 15);
      this.outline.addChild(this.shadow);
    }
    else
    {
      this.outline = outlineSprite;
      // Centres the given outline on the body: for a 100-wide body and a 110-wide outline the
      // offset is -5.
      this.outline.setPosition(this.body.getWidth() - this.outline.getWidth() >> 1, this.body.getHeight() - this.outline.getHeight() >> 1);
    }
    this.body.addChild(this.outline);
    this.outline.setVisible(false);
  }
  
  public void setColor(int color)
  {
    this.body.setColor(color);
  }
  
  public void resetColor()
  {
    this.body.setColor(-1442840576);
  }
  
  public int getWidth()
  {
    return this.width;
  }
  
  public int getHeight()
  {
    return this.height;
  }
  
  public int getX()
  {
    return this.body.getX();
  }
  
  public int getY()
  {
    return this.body.getY();
  }
  
  public boolean onPress(float x, float y)
  {
    if ((!this.body.isVisible()) || (!this.enabled)) {
      return false;
    }
    int margin = this.mode == 0 ? 5 : 20;
    // The hit area is the body grown by margin pixels, plus the label's text box. The label's y is
    // the text's bottom edge, so the box runs from y - textHeight to y. Triangles get a larger
    // margin (20) than rectangles (5).
    if ((this.body.contains(x, y, margin)) || ((x >= this.label.getX() - (this.label.getWidth() >> 1)) && (x <= this.label.getX() + (this.label.getWidth() >> 1)) && (y <= this.label.getY()) && (y >= this.label.getY() - this.label.getHeight())))
    {
      // A hit highlights the item and returns true; a miss clears any highlight, so sliding off a
      // pressed button un-highlights it.
      select();
      return true;
    }
    deselect();
    return false;
  }
  
  public boolean onRelease(Renderer renderer, float x, float y)
  {
    if ((!this.body.isVisible()) || (!this.enabled)) {
      return false;
    }
    int margin = this.mode == 0 ? 5 : 20;
    // Requiring a visible outline means the release only counts if a matching press selected this
    // item, so pressing elsewhere and releasing here does nothing.
    if (((this.body.contains(x, y, margin)) || ((x >= this.label.getX() - (this.label.getWidth() >> 1)) && (x <= this.label.getX() + (this.label.getWidth() >> 1)) && (y <= this.label.getY()) && (y >= this.label.getY() - this.label.getHeight()))) && (this.outline.isVisible()))
    {
      deselect();
      if (this.listener != null) {
        // The listener may be null, in which case the hit is still reported as handled.
        this.listener.onClick(renderer, this);
      }
      return true;
    }
    deselect();
    return false;
  }
  
  /**
   * Activates the item without any hit test. It hides the highlight but leaves the selected flag
   * unchanged.
   */
  public void click(Renderer renderer)
  {
    if (!this.enabled) {
      return;
    }
    this.outline.setVisible(false);
    if (this.mode != 0) {
      this.shadow.setVisible(false);
    }
    if (this.listener != null) {
      this.listener.onClick(renderer, this);
    }
  }
  
  public void select()
  {
    if (!this.enabled) {
      return;
    }
    // The flag is set even while the body is hidden, but the outline is shown only if it is
    // visible now.
    this.selected = true;
    if (isVisible())
    {
      this.outline.setVisible(true);
      if (this.mode != 0) {
        this.shadow.setVisible(true);
      }
    }
  }
  
  public void deselect()
  {
    if (!this.enabled) {
      return;
    }
    this.selected = false;
    this.outline.setVisible(false);
    if (this.mode != 0) {
      this.shadow.setVisible(false);
    }
  }
  
  public boolean isSelected()
  {
    return this.selected;
  }
  
  public void show()
  {
    this.body.setVisible(true);
    if (!this.selected)
    {
      this.outline.setVisible(false);
      if (this.mode != 0) {
        this.shadow.setVisible(false);
      }
    }
  }
  
  public void hide()
  {
    // Hiding does not clear selected.
    this.body.setVisible(false);
    this.outline.setVisible(false);
    if (this.mode != 0) {
      this.shadow.setVisible(false);
    }
  }
  
  public boolean isVisible()
  {
    return this.body.isVisible();
  }
  
  public void setPosition(int x, int y)
  {
    this.body.setPosition(x, y);
    if (this.mode != 0)
    {
      // These offsets match the outline and shadow corners set in the triangle constructor: mode 2
      // starts its outline 3 pixels left, the other modes start it 2 pixels left, and all start 5
      // pixels up. The shadow sits one pixel further left and 7 pixels up.
      int offX = this.mode == 2 ? 3 : 2;
      this.outline.setPosition(x - offX, y - 5);
      this.shadow.setPosition(x - offX - 1, y - 7);
    }
    // A clipped label keeps the bounds fitLabel gave it, so they are not reset here. A label
    // laid out beside, above or below the body is not clipped to the body either.
    if ((this.label.isVisible()) && (!this.labelTruncated) && ((this.alignment & 0x3C) == 0)) {
      // The label's bounds sit 3 pixels inside the body's left edge and 1 below its top, 6 pixels
      // narrower and 3 shorter than the body.
      this.label.setBounds(x + 3, y + 1, this.width - 6, this.height - 3);
    }
  }
  
  public void draw(GraphicsWrapper g)
  {
    if (!this.body.isVisible()) {
      return;
    }
    // Order sets stacking: body, then border and label, then outline and shadow drawn on top.
    this.body.draw(g);
    if (this.border != null) {
      this.border.draw(g);
    }
    this.label.draw(g);
    this.outline.draw(g);
    if (this.shadow != null) {
      this.shadow.draw(g);
    }
  }
  
  public void setLabel(String text)
  {
    this.label.setText(text);
  }
  
  public TextLabel getLabel()
  {
    return this.label;
  }
  
  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
    // A disabled item only greys its label; its sprites are left as they are.
    this.label.setColor(this.enabled ? -1 : -7829368);
  }
  
  public boolean isEnabled()
  {
    return this.enabled;
  }
  
  // Places the label centred on the body or beside it, as the alignment bits ask.
  public void layoutLabel()
  {
    // The offsets are relative to the body and treat the label's x as its centre and y as its text
    // bottom. With no horizontal bit set, x stays 0, and with no vertical bit, y stays 0.
    int x = 0;int y = 0;
    if ((this.alignment & 0x1) != 0)
    {
      x = this.width >> 1;
    }
    else if ((this.alignment & 0x4) != 0)
    {
      // For a 40-wide label: x = -24, so the label's right edge is 4 pixels left of the body. Bit
      // 0x8 on a 100-wide body gives 124, putting the left edge 4 pixels past the right side.
      x = -4 - (this.label.getWidth() >> 1);
    }
    else if ((this.alignment & 0x8) != 0)
    {
      x = this.width + 4 + (this.label.getWidth() >> 1);
    }
    if ((this.alignment & 0x2) != 0)
    {
      y = this.height - (this.height - this.label.getHeight() >> 1);
    }
    else if ((this.alignment & 0x10) != 0)
    {
      // The label's bottom is 4 pixels above the body. Bit 0x20 instead puts its top 4 pixels
      // below the body's bottom.
      y = -4;
    }
    else if ((this.alignment & 0x20) != 0)
    {
      y = this.height + 4 + this.label.getHeight();
    }
    this.body.removeChild(this.label);
    this.label.setPosition(x, y);
    this.body.addChild(this.label);
  }
  
  // Clips a label wider than maxWidth to that width, keeping it centred.
  public void fitLabel(int maxWidth)
  {
    if ((this.label == null) || (this.label.getWidth() <= maxWidth)) {
      return;
    }
    this.labelTruncated = true;
    // For a label at x 50, width 120 and maxWidth 80: x becomes 50 - 60 + 40 = 30, and the clip
    // box below runs from -10 to 70, starting at the label's old left edge.
    this.label.setX(this.label.getX() - (this.label.getWidth() >> 1) + (maxWidth >> 1));
    this.label.setBounds(this.label.getX() - (maxWidth >> 1), this.label.getY() - this.label.getHeight(), maxWidth, this.label.getHeight());
  }
  
  public void remove(Renderer renderer)
  {
    // Detaches every sprite of the item and its label from the renderer.
    renderer.remove(this.body);
    renderer.remove(this.border);
    renderer.remove(this.outline);
    renderer.remove(this.shadow);
    renderer.removeLabel(this.label);
  }
}
