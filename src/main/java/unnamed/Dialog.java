/*
 * A modal message box made of a full-screen backdrop and a centred panel. The panel holds a title
 * box, a body box of wrapped text lines, an optional tutor image in the body's bottom-right
 * corner, and a row of buttons added after construction. Construction builds the sprites and wraps
 * the message. addButton must be called at least once before paint, remove or the touch handlers,
 * because they walk the button array and that array starts null. Touches go to the buttons and
 * keys move or click the selection. A dialog that cannot be dismissed disables the game state
 * while it is open, and remove enables it again.
 */
package unnamed;

import java.util.Vector;

public final class Dialog
  implements Touchable
{
  /**
   * Buttons in display order; the most recently added one is at index 0.
   */
  private MenuItem[] buttons;
  /**
   * Index of the selected button, moved by handleKey.
   */
  private int selectedIndex = 0;
  private Sprite background;
  private Sprite panel;
  private Sprite titleBox;
  private Sprite bodyBox;
  private Sprite tutorImageBox;
  private Image2 tutorImage;
  private TextLabel titleLabel;
  private TextLabel[] bodyLines;
  /** This dialog's tutor image, or -1 for none; wrapBody leaves room for the image when set. */
  private int tutorIndex = 0;
  private GameState gameState;
  /**
   * Set by callers through setResultCode and read with getResultCode; the dialog itself never
   * changes it.
   */
  private int resultCode;
  private boolean dismissable = true;
  
  public Dialog(Renderer renderer, GameState gameState, String title, String message, boolean canDismiss)
  {
    // Shows no tutor image.
    this(renderer, gameState, title, message, false, canDismiss);
  }
  
  public Dialog(Renderer renderer, GameState gameState, String title, String message, boolean showTutor, boolean canDismiss)
  {
    // true maps to tutor image 0 and false to -1, which means no image.
    this(renderer, gameState, title, message, showTutor ? 0 : -1, canDismiss);
  }
  
  public Dialog(Renderer renderer, GameState gameState, String title, String message, int tutor, boolean canDismiss)
  {
    this.gameState = gameState;
    tutorIndex = tutor;
    if (tutor >= 0) {
      // The tutor number is part of the path, so a tutor of 2 loads dialog_tutor2.png.
      tutorImage = renderer.loadImage("graphics/menu/dialog_tutor" + tutor + ".png").getFrame();
    }
    background = renderer.createRect(0, 0, renderer.getWidth(), renderer.getHeight(), -1442840576, true, 0);
    int w = (int)(renderer.getWidth() * 0.75F);
    int h = (int)(renderer.getHeight() * 0.95F);
    // Shift binds more loosely than subtraction, so this centres the panel: a 480 by 320 screen
    // gives a 360 by 304 panel at 60, 8.
    int x = renderer.getWidth() - w >> 1; 
    int y = renderer.getHeight() - h >> 1;
    
    panel = renderer.createRect(x, y, w, h, -1442840576, true, 0);
    
    titleLabel = new TextLabel("");
    titleLabel.setColor(-7676417).setAlignment(1);
    titleLabel.setText(title.toUpperCase());
    titleLabel.setPosition(w >> 1, 7 + titleLabel.getHeight());
    titleLabel.setBounds(3, titleLabel.getY() - titleLabel.getHeight(), w - 7, titleLabel.getHeight());
    
    titleBox = renderer.createRect(1, 1, w - 3, titleLabel.getHeight() + 12, -3355444, false, 0);
    panel.addChild(titleBox);
    panel.addChild(titleLabel);
    // The body box starts 3 units below the title box, which is the label height plus 12 tall, and
    // fills the rest of the panel.
    bodyBox = renderer.createRect(1, titleLabel.getHeight() + 12 + 3, w - 3, h - (titleLabel.getHeight() + 15) - 3, -3355444, false, 0);
    panel.addChild(bodyBox);
    
    if (tutorImage != null) {
      // Aligns the tutor image's bottom-right corner with the body box's bottom-right corner.
      tutorImageBox = renderer.createSprite(tutorImage, bodyBox.getX() + bodyBox.getWidth() - tutorImage.getWidth(), bodyBox.getY() + bodyBox.getHeight() - tutorImage.getHeight(), 0);
    }
    wrapBody(renderer, message);
    dismissable = canDismiss;
    if (!canDismiss) {
      gameState.setEnabled(false);
    }
  }
  
  public final void onClick(Renderer renderer, Object source)
  {
    renderer.closeDialog();
  }
  
  public final void paint(GraphicsWrapper graphics)
  {
    background.draw(graphics);
    panel.draw(graphics);
    titleBox.draw(graphics);
    bodyBox.draw(graphics);
    if (tutorImageBox != null) {
      tutorImageBox.draw(graphics);
    }
    titleLabel.draw(graphics);
    for (int j = 0; j < bodyLines.length; j++) {
      bodyLines[j].draw(graphics);
    }
    // the selected button is drawn last so it stays on top
    MenuItem selected = null;
    for (int j = 0; j < buttons.length; j++) {
      if (buttons[j].isSelected()) {
        selected = buttons[j];
      } else {
        buttons[j].draw(graphics);
      }
    }
    if (selected != null) {
      selected.draw(graphics);
    }
  }
  
  public final boolean isDismissable()
  {
    return dismissable;
  }
  
  public final void addButton(MenuItem button)
  {
    // Only the button at selectedIndex is deselected before the new button is selected and placed
    // in front of the others.
    if (buttons != null) {
      buttons[selectedIndex].deselect();
    }
    button.select();
    MenuItem[] newButtons = new MenuItem[buttons == null ? 1 : buttons.length + 1];
    for (int j = 1; j < newButtons.length; j++) {
      newButtons[j] = buttons[(j - 1)];
    }
    newButtons[0] = button;
    buttons = newButtons;
    // Spaces the buttons with equal gaps and sizes them all like buttons[0]. A body 357 wide with
    // two 100-wide buttons gives a gap of 52, so the buttons start at body x plus 52 and body x
    // plus 204.
    int gap = (bodyBox.getWidth() - buttons.length * buttons[0].getWidth()) / (buttons.length + 1);
    int x = bodyBox.getX() + gap;
    // Sets the row 7 units above the bottom of the body box.
    int y = bodyBox.getY() + bodyBox.getHeight() - buttons[0].getHeight() - 7;
    for (int n = 0; n < buttons.length; n++)
    {
      buttons[n].setPosition(x, y);
      x += gap + buttons[0].getWidth();
    }
  }
  
  public final void remove(Renderer renderer)
  {
    renderer.remove(background);
    renderer.remove(panel);
    renderer.remove(titleBox);
    renderer.remove(bodyBox);
    renderer.remove(tutorImageBox);
    renderer.removeLabel(titleLabel);
    renderer.removeTexture(tutorImage);
    for (int j = 0; j < bodyLines.length; j++) {
      renderer.removeLabel(bodyLines[j]);
    }
    for (int j = 0; j < buttons.length; j++) {
      buttons[j].remove(renderer);
    }
    if (!dismissable) {
      gameState.setEnabled(true);
    }
  }
  
  public final void wrapBody(Renderer renderer, String text)
  {
    // Detaches the old lines first, so a second call replaces the text instead of adding to it.
    if (bodyLines != null) {
      for (int j = 0; j < bodyLines.length; j++) {
        bodyBox.removeChild(bodyLines[j]);
      }
    }
    // This empty label only supplies the line height for the first baseline.
    TextLabel sample = new TextLabel("", 0.0F, 0.0F);
    // The wrap width leaves 10 units of padding and, when a tutor image is used, subtracts that
    // image's width too.
    Vector lines = renderer.wrapText(text, bodyBox.getWidth() - 10 - (tutorIndex >= 0 ? tutorImageBox.getWidth() : 0), 0, ' ');
    bodyLines = new TextLabel[lines.size()];
    
    // Stacks lines downward from 3 plus one line height, and each line advances y by its own
    // height.
    int y = 3 + sample.getHeight();
    for (int k = 0; k < lines.size(); k++)
    {
      TextLabel line = (bodyLines[k] = new TextLabel((String)lines.elementAt(k), 3.0F, y));
      bodyBox.addChild(line);
      y += bodyLines[k].getHeight();
    }
  }
  
  public final int getResultCode()
  {
    return resultCode;
  }
  
  public final void setResultCode(int code)
  {
    resultCode = code;
  }
  
  public final MenuItem getButton(int index)
  {
    // An index past the end returns null instead of throwing.
    if (index < buttons.length) {
      return buttons[index];
    }
    return null;
  }
  
  public final boolean handleTouchDown(Renderer renderer, float x, float y)
  {
    int pressed = 0;
    // Only the first button that accepts the press counts. Every button after it is deselected,
    // and buttons before it are left as they are.
    for (int j = 0; j < buttons.length; j++) {
      if (pressed == 0)
      {
        if (buttons[j].onPress(x, y)) {
          pressed = 1;
        }
      }
      else {
        buttons[j].deselect();
      }
    }
    return pressed != 0;
  }
  
  public final boolean handleTouchUp(Renderer renderer, float x, float y)
  {
    // Stops at the first button whose release handler takes the event.
    for (int j = 0; j < buttons.length; j++) {
      if (buttons[j].onRelease(renderer, x, y)) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Keys 2 and 5 move the selection backward and forward, wrapping at either end. Keys 8 and -6
   * click the selected button.
   */
  public final void handleKey(Renderer renderer, int key)
  {
    if (buttons == null) {
      return;
    }
    if ((key == 2) || (key == 5))
    {
      if (buttons.length <= 1) {
        return;
      }
      buttons[selectedIndex].deselect();
      if (key == 2) {
        selectedIndex -= 1;
        if (selectedIndex < 0) {
          selectedIndex = (buttons.length - 1);
        }
      }
      else {
        selectedIndex += 1;
        if (selectedIndex >= buttons.length) {
          selectedIndex = 0;
        }
      }
      buttons[selectedIndex].select();
    }
    else if ((key == 8) || (key == -6))
    {
      buttons[selectedIndex].click(renderer);
    }
  }
}
