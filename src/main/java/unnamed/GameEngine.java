/*
 * Runs a game loop on its own thread and acts as the renderer for sprites, labels, dialogs, pop-up
 * messages and extra drawables. Input events are queued by the queue methods and handed to the
 * current Scene on the engine thread. Each frame the scene is updated with a clamped time step and
 * then stepped. After startLoading, the loop loads queued textures a few at a time and shows an
 * optional loading screen until the loads finish and the minimum display time has passed. draw
 * sorts sprites into 17 layer buckets and paints them back to front; stopping the loop disposes
 * everything.
 */
package unnamed;


import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
*
* 游戏引擎
*
*/
public final class GameEngine implements Renderer, Runnable {

    // 当前渲染器实例
    public static Renderer instance = null;

    /**
     * Receives restarts, input, update and step calls from the loop, including during loading, so
     * it must be set before start().
     */
    private Scene scene = null;

    private Thread thread = null;
    /**
     * Cleared only by stop(); the loop exits at the next check and then runs dispose().
     */
    private boolean running = true;
    private boolean paused = false;

    private int width;
    private int height;
    /**
     * Running total of the clamped frame times passed to scene.update.
     */
    private long elapsed = 0;
        private long lastFrame = 0;

    /**
     * Text labels painted after every sprite bucket, so they always sit above sprites.
     */
    private Vector labels = new Vector();
    private int clearColor = 0xff000000;
    private Font2 fillPaint;
    private Screen2 screen;
    private boolean active;

    /**
     * Built on the first loading pass when the loading screen is on, and dropped again when
     * loading ends.
     */
    private Vector loadingLayers;
    private TextLabel loadingLabel;
    private Font2 loadingBar;
    private int loadingTotal;
    private boolean showLoadingScreen;
    private int loadingProgress;
    /**
     * Time the loading screen began, or 0 when there is no loading screen, so the timeout test
     * passes at once.
     */
    private long loadStart;
    /**
     * Minimum time, in milliseconds, the loading screen stays up even after all textures are
     * loaded.
     */
    private int loadTimeout;
    private boolean restartRequested;
    private Vector messages = new Vector();
    /**
     * Seventeen per-layer lists created on the first draw; each sprite sits in the list given by
     * its getBucket().
     */
    private Vector[] buckets = null;
    /**
     * Every texture registered through this engine, scanned by the loading pass for ones not yet
     * loaded.
     */
    private Vector textures = new Vector();
    private Vector sprites = new Vector();
    private Vector drawables = new Vector();
    /**
     * Holds x, y, width and height, applied only while the extra drawables are painted.
     */
    private int[] clipRect;


    /** 命令队列 */
    private Vector commands = new Vector();
        private boolean started = false;

    private Dialog dialog;


       /**
        * Makes this engine the static instance, so the most recently built engine is the one other
        * code reaches.
        */
       public GameEngine(Screen2 s, int w, int h)
      {
        width = w;
        height = h;
        screen = s;
        instance = this;
    }

    /**
     * Sets active so the loop switches to texture loading, which it keeps doing until
     * updateAsyncLoads clears the flag. The label and the bar paint are created only once and then
     * reused on later loads.
     */
    public final void startLoading(boolean screenHasBg, int timeout) {
        active = true;
        if (screenHasBg) {
            // Subtracting 1 makes the elapsed time at least 1 ms, so the timeout is measured from
            // just before now.
            loadStart = System.currentTimeMillis() - 1;
            if (loadingLabel == null) {
                loadingLabel = new TextLabel(Text.get("TXT_LOADING_BIG"), 0, 0).setAlignment(1);
                loadingLabel.setPosition(width >> 1, (height - 13) - loadingLabel.getHeight());
            }
            if (loadingBar == null) {
                loadingBar = new Font2();
                loadingBar.setColor(-1);
                loadingBar.setStyle(1);
            
            }
        } else {
            loadStart = 0;
        }
        loadTimeout = timeout;
        loadingProgress = 0;
        // The loading screen is drawn only when the screen has a background. With showLoadingScreen
        // false, updateAsyncLoads skips building the loading layers and goes straight to loading
        // textures.
        showLoadingScreen = screenHasBg;
    }

    /**
     * Paints the loading layers, a progress bar and the label, then flushes. It does nothing
     * without a loading screen or a graphics context.
     */
    public final void drawLoading() {
        GraphicsWrapper graphics;
        if (showLoadingScreen && (graphics = screen.graphics) != null) {
            if (loadingLayers != null) {
                for (int i = 0; i < loadingLayers.size(); i++) {
                    ((Sprite)loadingLayers.elementAt(i)).draw(graphics);
                }

            }
            // With width 240, progress 5 and total 10, fill is 0.5 and the bar is 110 pixels wide.
            // A total of 0 gives NaN, and the int cast turns that into a zero-width bar.
            float fill = Math.min(1.0F, (float)loadingProgress / (float)loadingTotal);
            graphics.drawRect(10F, height - 10, (int)((float)(width - 20) * fill), 6F, loadingBar);
            if (loadingLabel != null) {
                loadingLabel.draw(graphics);
            }
            screen.flush();
        }
    }

    public final boolean isLoading() {
        return active;
    }
// 设置完全游戏的背景色
    public final void clear(int color) {
        clearColor = color;
        if (fillPaint != null) {
            fillPaint.setColor(clearColor);
        }
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * Each call starts a new thread running run(), so it should be called once per engine.
     */
    public final void start() {
        thread = new Thread(this);
        // 启动该线程
        thread.start();
    }
//暂停
    public final void pause() {
        if (!paused) {
            paused = true;
            Audio.pause();
        }
    }
// 恢复游戏
    public final void resume() {
        if (paused) {
            paused = false;
            Audio.resume();
        }
    }

    /** Ends the loop; the engine thread then disposes everything and exits. */
    public final void stop() {
        running = false;
    }
    // ----------   场景
    public final void setScene(Scene scene) {
        this.scene = scene;
    }

//**** 重启 ****
    public final void requestRestart() {
        restartRequested = true;
    }


    /**
     * fillPaint is created here on the engine thread, so a clear() made before start only stores
     * the colour and this code applies it.
     */
    public final void run() {
        fillPaint = new Font2();
        fillPaint.setStyle(1);
        fillPaint.setColor(clearColor);
        lastFrame = System.currentTimeMillis();
        try {
            while (running)  {
                    long dt;
                    // Sleeps out the rest of a roughly 16.7 ms frame, then measures dt again so it
                    // includes the sleep.
                    if ((dt = System.currentTimeMillis() - lastFrame) < 16.666666F) {
                    // 每帧约16.7毫秒
                    Thread.sleep((long)(16.666666F - dt));
                    dt = System.currentTimeMillis() - lastFrame;
                }
                // Capping dt at 50 ms keeps a slow frame from making the scene jump more than
                // three frames' worth at once.
                if (dt > 50) {// 刷新大于50直接修改为50
                    dt = 50;
                }
                elapsed += dt;
                if (restartRequested) {// 重启 频率： 一次
                    scene.restart();
                    restartRequested = false;
                }
                if (active) {
                    updateAsyncLoads();// 分批加载纹理
                }
                Thread.sleep(10);
                // While paused, input is thrown away every 100 ms so stale taps are not replayed
                // on resume.
                while (paused && running) {
                    Thread.sleep(100);
                    commands.removeAllElements();
                }
                // Reset after the pause wait, so time spent paused is not counted in the next dt.
                lastFrame = System.currentTimeMillis();
                // Input, update and step are skipped while loading. During loading the scene only
                // gets step calls from updateAsyncLoads.
                if (running && !active) {
                    if (!commands.isEmpty()) {
                        while (!commands.isEmpty()) {
                            Command command = (Command)commands.elementAt(0);
                            commands.removeElementAt(0);
                            // Kinds 1 to 4 are the values written by the four queue methods; any
                            // other kind is dropped silently.
                            switch (command.kind) {
                                case 1: // 指针按下
                                    scene.pointerPressed(command.x, command.y);
                                    break;
                                case 2: // 指针抬起
                                    scene.pointerReleased(command.x, command.y);
                                    break;
                                    case 3: // 按键按下
                                    scene.keyPressed(command.value);
                                break;
                                case 4:
                                    scene.keyReleased(command.value);
                                    break;
                            }
                        }
                    }
                    scene.update(dt);
                    // Only the head message is checked, so at most one expired message is removed
                    // per frame, and the next one waits its turn.
                    if (!messages.isEmpty()) {
                        UserDialog message = (UserDialog)messages.elementAt(0);
                        if (message.isExpired()) {
                            messages.removeElement(message);
                        }
                    }
                    if (running) {
                        scene.step();
                    }
                }
            }
        } catch(Throwable t)
        {
            MainMenu.showError("Engine.run()", t);
        }
        dispose();
    }


// ****** 分批加载纹理 *****
    private void updateAsyncLoads() {
        loadingTotal = textures.size();
        // On the first pass with a loading screen, the else branch only builds the layers. Texture
        // loading starts on the next frame.
        if (!showLoadingScreen || loadingLayers != null) {
            int loaded = 0;
            Enumeration e = textures.elements();
            do {
                if (!e.hasMoreElements()) {
                    // Everything is loaded but the minimum time has not passed, so the bar is
                    // shown full and loading stays active. For example, with a 2000 ms timeout and
                    // loads done at 500 ms, this branch repeats until 2000 ms.
                    if (System.currentTimeMillis() - loadStart < loadTimeout)
                    {
                        loadingProgress = loadingTotal;
                        scene.step();
                        return;
                    }
                    if (loadingLayers != null) {
                        loadingLayers.removeAllElements();
                        loadingLayers = null;
                        loadingLabel = null;
                        loadingBar = null;
                        System.gc();
                    }
                    // Input that arrived during loading is dropped before the scene starts
                    // receiving input again.
                    commands.removeAllElements();
                    active = false;
                    return;
                }
                Image2 texture;
                if ((texture = (Image2)e.nextElement()) != null && !texture.isLoaded()) {
                    texture.load();
                    loaded++;
                    loadingProgress++;
                }
                // The scene is stepped after every texture checked, so it keeps running while a
                // large batch loads.
                scene.step();
            } while (loaded < 3);
        } else {
            loadingLayers = new Vector();
            Image2 menuBg = new Image2("graphics/menu/main_bg.png");
            menuBg.load();
            Sprite bgSprite = new Sprite(menuBg);
            Image2 cashBox = new Image2("graphics/menu/cashbox_bg.png");
// 显示金额的那个矩形图
            cashBox.load();
            Sprite cashSprite = new Sprite(cashBox);
            // The cash box is a child placed one box height above the background, which is pushed
            // down by that height.
            bgSprite.setY(cashSprite.getHeight());
            cashSprite.setY(-cashSprite.getHeight());
            bgSprite.addChild(cashSprite);
            loadingLayers.addElement(cashSprite);
            loadingLayers.addElement(bgSprite);
            scene.step();
        }
    }

    // ------   弹出消息
    public final void showMessage(String message, int time) {
        messages.addElement(new UserDialog(this, message, time));
    }
    // 界面渲染
    public final void draw() {
        if (buckets == null) {
            buckets = new Vector[17];// 17个图层
            for (int i = 0; i < buckets.length; i++) {
                buckets[i] = new Vector();
            }
        }
        Enumeration e = sprites.elements();// 渲染元素
        do {
            if (!e.hasMoreElements()) {// 如果没有
                break;
            }
            Sprite sprite;
            if ((sprite = (Sprite)e.nextElement()).isBucketPending()) {// 需要重新归入图层时
                int i = 0;
                do {
                    if (i >= buckets.length) {
                        break;
                    }
                    buckets[i].removeElement(sprite);
                    i++;
                } while (true);
                // getBucket() must return 0 to 16; this code runs outside the try, so an index out
                // of range escapes draw.
                buckets[sprite.getBucket()].addElement(sprite);
                sprite.markBucketed();
            }
        } while (true);
        GraphicsWrapper g = null;
        try {
            // Without a graphics context nothing is painted, and the finally block skips the
            // flush.
            if ((g = screen.graphics) == null) {
                return;
            }
            g.drawRect(0.0F, 0.0F, width, height, fillPaint);
            for (int j = 0; j < buckets.length; j++) {
                Vector bucket = buckets[j];
                for (int k = 0; k < bucket.size(); k++) {
                    Sprite sprite;
                    if ((sprite = (Sprite)bucket.elementAt(k)).isVisible()) {
                        try {
                            // Textures that loading has not reached yet are loaded here, on first
                            // draw.
                            if (sprite.getTexture() != null && !sprite.getTexture().isLoaded()) {
                                sprite.getTexture().load();
                            }
                            sprite.draw(g);
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

            }
            for (int l = 0; l < labels.size(); l++) {
                ((TextLabel)labels.elementAt(l)).draw(g);
            }
            if (dialog != null) {
                dialog.paint(g);
            }
            if (!messages.isEmpty()) {
                UserDialog message = (UserDialog)messages.elementAt(0);
                message.render(g);
            }
            if (!drawables.isEmpty()) {
                // The clip covers only the drawables and is reset to the full screen afterwards,
                // so sprites and labels in the next frame are unaffected.
                if (clipRect != null) {
                    g.setClip(clipRect[0], clipRect[1], clipRect[2], clipRect[3]);
                }
                for (int i = 0; i < drawables.size(); i++) {
                    Drawable drawable = (Drawable)drawables.elementAt(i);
                    drawable.draw(g);
                }

                if (clipRect != null) {
                    g.setClip(0, 0, width, height);
                }
            }
        } catch(Exception ex)
        {
            MainMenu.showError("Engine.draw", ex);
        } finally
        {
            if (screen != null && g != null) {
                screen.flush();
            }
        }
    }


    /**
     * Each call stores a fresh array, which is used from the next draw onward.
     */
    public final void setClip(int x, int y, int w, int h) {
        clipRect = new int[4];
        clipRect[0] = x;
        clipRect[1] = y;
        clipRect[2] = w;
        clipRect[3] = h;
    }

    public final void resetClip() {
        clipRect = null;
    }

    public final void add(Drawable drawable) {
        if (!drawables.contains(drawable)) {
            drawables.addElement(drawable);
        }
    }

    /**
     * Registers the image once, so the loading pass will load it, then adds a new sprite. Each
     * call gives a separate sprite, even for the same image.
     */
    public final Sprite createSprite(Image2 image, int x, int y, int layer) {
        if (!textures.contains(image)) {
            textures.addElement(image);
        }
        Sprite sprite = new Sprite(image);
        sprite.setPosition(x, y);
        sprite.setLayer(layer);
        sprites.addElement(sprite);
        return sprite;
    }

    public final Sprite createRect(int x, int y, int w, int h, int color, boolean fill, int layer)
    {
        Sprite sprite = new Sprite(x, y, w, h, fill);
        sprite.setColor(color);
        sprite.setLayer(layer);
        sprites.addElement(sprite);
        return sprite;
    }

    public final Sprite createTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int color, boolean fill, int layer)
    {
        Sprite sprite = new Sprite(x1, y1, x2, y2, x3, y3, fill);
        sprite.setColor(color);
        sprite.setLayer(layer);
        sprites.addElement(sprite);
        return sprite;
    }


    public final boolean registerSprite(Sprite sprite) {
        if (!sprites.contains(sprite)) {
            sprites.addElement(sprite);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Takes the sprite out of every bucket first so draw can't paint it after dispose. The sprite
     * is disposed even if it was never registered, in which case the method returns false.
     */
    public final boolean remove(Sprite sprite) {
        if (sprite != null) {
            if (buckets != null) {
                for (int i = 0; i < buckets.length; i++) {
                    buckets[i].removeElement(sprite);
                }
            }
            sprite.dispose();
            return sprites.removeElement(sprite);
        } else {
            return false;
        }
    }

    /**
     * Unlike createSprite, this and loadImage add without a duplicate check.
     */
    public final Image2 createTexture(Image image) {
        Image2 texture = new Image2(image);
        textures.addElement(texture);
        return texture;
    }

    public final Image2 loadImage(String path) {
        Image2 texture = new Image2(path);
        textures.addElement(texture);
        return texture;
    }

    /**
     * Returns the first texture whose name matches, ignoring case, or null; a null name throws.
     */
    public final Image2 findTexture(String name) {
        for (int i = 0; i < textures.size(); i++) {
            Image2 texture;
            if (name.equalsIgnoreCase((texture = (Image2)textures.elementAt(i)).getName())) {
                return texture;
            }
        }
        return null;
    }

    public final boolean removeTexture(Image2 image) {
        return textures.removeElement(image);
    }

    /**
     * Disposes sprites and drawables, then clears every list. Textures and labels are only removed
     * from their lists, and pending messages and commands are kept.
     */
    public final void dispose() {
        closeDialog();
        if (buckets != null) {
            for (int i = 0; i < buckets.length; i++) {
                buckets[i].removeAllElements();
            }
        }
        buckets = null;
        for (int j = 0; j < sprites.size(); j++) {
            Drawable sprite = (Drawable)sprites.elementAt(j);
            sprite.dispose();
        }
        for (int k = 0; k < drawables.size(); k++) {
            Drawable drawable = (Drawable)drawables.elementAt(k);
            drawable.dispose();
        }
        drawables.removeAllElements();
        sprites.removeAllElements();
        textures.removeAllElements();
        labels.removeAllElements();
        System.gc();
    }

    /**
     * Adds a command that run() later passes to the scene on the engine thread; it is dropped if
     * it arrives while paused or loading.
     */
    public final void queuePointerPressed(int x, int y) {
        commands.addElement(new Command(this, 1, x, y));
    }

    public final void queuePointerReleased(int x, int y) {
        commands.addElement(new Command(this, 2, x, y));
    }

    public final void queueKeyPressed(int key) {
        commands.addElement(new Command(this, 3, key));
    }

    public final void queueKeyReleased(int key) {
        commands.addElement(new Command(this, 4, key));
    }

    public final void addLabel(TextLabel textLabel) {
        if (!labels.contains(textLabel)) {
            labels.addElement(textLabel);
        }
    }

    public final void removeLabel(TextLabel textLabel) {
        labels.removeElement(textLabel);
    }

    /**
     * Splits s into lines no wider than maxWidth, using per-character widths. It breaks after the
     * last separator where it can and in the middle of a word where it can't. With 10-pixel
     * characters, maxWidth 35 and a space separator, "ab cd" gives "ab" and "cd".
     */
    public final Vector wrapText(String s, int maxWidth, int reserved, char separator) {
        int widths[] = new int[s.length()];
        Hashtable widthCache = new Hashtable();
        for (int i = 0; i < s.length(); i++) {
            try {
                Character character;
                if (widthCache.contains(character = new Character(s.charAt(i)))) {
                    widths[i] = ((Integer)widthCache.get(character)).intValue();
                } else {
                    widths[i] = (byte)Font2.stringWidth(new StringBuffer().append("").append(character).toString());
                    widthCache.put(character, new Integer(widths[i]));
                }
            } catch(Exception ex) { }
        }

        Vector lines = new Vector();
        int lineWidth = 0;
        int lineLimit = maxWidth;
        int lineStart = 0;
        int pos = 0;
        int breakPos = 0;
        char ch = '\0';
        try {
            do {
                if (s.length() <= pos) {
                    break;
                }
                // A line break ends the current line at once. Two in a row give an empty line, and
                // the break character itself is not kept.
                if ((ch = s.charAt(pos)) == '\n' || ch == '\r' || ch == '\n') {
                    if (pos == lineStart) {
                        lines.addElement("");
                    } else if (pos - lineStart > 0) {
                        lines.addElement(s.substring(lineStart, pos));
                    }
                    lineStart = pos + 1;
                    pos++;
                    breakPos = 0;
                    lineWidth = 0;
                    lineLimit = maxWidth;
                    continue;
                }
                if (widths[pos] + lineWidth >= lineLimit) {
                    // Breaks at the last separator and drops it, then rescans from the character
                    // after it. A separator at index 0 is never used as a break point.
                    if (breakPos > 0 && breakPos > lineStart) {
                        lines.addElement(s.substring(lineStart, breakPos));
                        lineStart = breakPos + 1;
                        pos = lineStart;
                        breakPos = 0;
                        lineWidth = 0;
                        lineLimit = maxWidth;
                        continue;
                    }
                    // A character wider than the whole line still gets a line of its own.
                    if (pos == lineStart) {
                        pos++;
                    }
                    lines.addElement(s.substring(lineStart, pos));
                    lineStart = pos;
                    breakPos = 0;
                    lineWidth = 0;
                    lineLimit = maxWidth;
                    continue;
                }
                if (ch == separator) {
                    breakPos = pos;
                }
                lineWidth += widths[pos];
                pos++;
            } while (true);
            // Whatever is left after the last break becomes the final line; an empty string gives
            // no lines.
            if (s.length() - lineStart > 0) {
                lines.addElement(s.substring(lineStart, s.length()));
            }
            return lines;
        } catch(Exception ex)
        {
            return lines;
        }
    }

    /**
     * Replaces any current dialog without calling its remove, unlike closeDialog.
     */
    public final void showDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Lets the dialog remove itself from this engine before dropping the reference.
     */
    public final void closeDialog() {
        if (dialog != null) {
            dialog.remove(this);
        }
        dialog = null;
    }

    public final Dialog getDialog() {
        return dialog;
    }

}
