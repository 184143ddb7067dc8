/*
 * Draws a single line of text either with the renderer's font or with a sheet of fixed-size glyph
 * cells, placed by an MIDP anchor. layout() measures the text whenever the text or font changes,
 * and draw uses those sizes for culling, anchoring and scrolling. If a clip rectangle is narrower
 * than the text, the text scrolls left and a second copy follows it to close the gap. The clip
 * moves with the label in setPosition and setY.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextLabel extends Drawable {

    // 裁剪坐标
    private int clipX = 0;
    private int clipY = 0;
    private int clipWidth = 0;
    private int clipHeight = 0;
    /**
     * Set by setBounds; scrolling only happens while this is true.
     */
    private boolean clipped = false;

    /**
     * Scroll offset in pixels, taken from the time since scrollStart; a start time of 0 means
     * scrolling has not begun.
     */
    private int scroll = 0;
    private long scrollStart = 0;
    private String text;

    private int textWidth;
    private int textHeight;
    private int color = -1;
    /**
     * LEFT|BOTTOM in MIDP Graphics terms, so by default x is the left edge and y the bottom edge.
     */
    private int anchor = 36;//4|32
    private Image fontImage;
    /**
     * Character drawn by the first glyph cell; each later character uses the cell its distance
     * from this value points to.
     */
    private char charBase;
    private int cellWidth;
    private int cellHeight;

    public final TextLabel setColor(int color_)
    {
        color = color_;
        return this;
    }

    // 总是附加BOTTOM(32)
    public final TextLabel setAlignment(int alignment) {
        anchor = alignment | 32;       //4|32
        return this;
    }

    /**
     * With a glyph sheet, every character is one cell wide, so 5 characters with 8-pixel cells
     * measure 40. Any change of text or font resets scrolling.
     */
    private void layout() {
        if (text != null) {
            if (fontImage != null) {
                textWidth = text.length() * cellWidth;
                textHeight = cellHeight;
            } else {
                textWidth = Font2.stringWidth(text);
                textHeight = Font2.getLineHeight();
            }
            scroll = 0;
            scrollStart = 0;// 初始时间为0
        }
    }

    // 默认坐标(0,0)
    public TextLabel(String s)
    {
        text = s;
        layout();
    }

    // 指定坐标
    public TextLabel(String s, float xpos, float ypos)
    {
        x = (int)xpos;
        y = (int)ypos;
        text = s;
        layout();
    }

    /**
     * The image must be laid out in rows of w by h cells; the sizes are measured again at once.
     */
    public final void setFont(Image2 image, char base, int w, int h) {
        fontImage = image.getImage();// 获取image的Image
        charBase = base;
        cellWidth = w;
        cellHeight = h;
        layout();
    }

    public final void setBounds(int px, int py, int w, int h)  {
        clipped = true;// 设置为剪切
        clipX = px;
        clipY = py;
        clipWidth = w;
        clipHeight = h;
    }

    public final boolean hasClip() {
        return clipped;
    }

    // 绘制文字
    public final void draw(GraphicsWrapper g)
    {
        // Culling uses textHeight both above and below y, so a label is skipped only when it is
        // clearly off screen.
        if (!visible || x > g.getWidth() || x + textWidth < 0 || y - textHeight > g.getHeight() || y + textHeight < 0) {
            // 不可见或在屏幕外时不绘制
            return;
        }
        g.saveClip();// 保存裁剪区域
        int rx = x;
        if (clipped) {
            g.clipRect(clipX, clipY, clipWidth, clipHeight);
            if (clipWidth < textWidth) {
                // Scrolling restarts once the first copy has moved past its own width plus the
                // 5-pixel gap.
                if (scroll >= textWidth + 5 || scrollStart == 0L) {
                    scroll = 0;
                    scrollStart = System.currentTimeMillis();
                }
                // Moves 1 pixel per 100 ms; an 80-pixel text resets after 85 pixels, about 8.5
                // seconds.
                scroll = (int)(System.currentTimeMillis() - scrollStart) / 100;
                rx -= scroll;// 文字向左滚动
            }
        }
        drawText(g, text, rx, y, color, anchor);
        if (scroll != 0) {
            // The trailing copy is drawn textWidth plus 5 pixels to the right, so the text loops
            // with a 5-pixel gap.
            drawText(g, text, rx + textWidth + 5, y, color, anchor);
        }
        g.restoreClip();
    }

    /**
     * 设置隐藏or显示，并重置滚动
     */
    public final void setVisible(boolean visible) {
        super.setVisible(visible);
        scroll = 0;
        scrollStart = 0;
    }


    private void drawText(GraphicsWrapper g, String s, int xpos, int ypos, int color, int anchor)
    {
        if (fontImage == null) {
            // 使用g的API
            g.drawText(s, xpos, ypos, color, anchor);
            return;
        }
        // 根据锚点调整坐标
        if ((anchor & 8) != 0) { // RIGHT
            xpos -= textWidth;
        } else if ((anchor & 1) != 0) { // HCENTER
            xpos -= textWidth >> 1;
        }
        if ((anchor & 0x20) != 0) {// BOTTOM
            ypos -= textHeight;
        } else if ((anchor & 2) != 0) { // VCENTER
            ypos -= textHeight >> 1;
        }
        Graphics g2 = g.getGraphics();
        int columns = fontImage.getWidth() / cellWidth;
        for (int i = 0; i < s.length(); i++)
        {
            int fx, fy, glyph;
            // With 8-pixel cells on a 128-pixel-wide sheet there are 16 columns, and glyph 20
            // comes from x 32 in the second row. Characters must lie at or after charBase and
            // inside the sheet.
            fx = (glyph = s.charAt(i) - charBase) % columns * cellWidth;
            fy = glyph / columns * cellHeight;
            g2.drawRegion(fontImage, fx, fy, cellWidth, cellHeight, 0, xpos, ypos, 0);
            xpos += cellWidth;
        }
    }

    // 获取文字的宽度
    public final int getWidth() {
        return textWidth;
    }

    // 获取文字的高度
    public final int getHeight() {
        return textHeight;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String s) {
        text = s;
        layout();// 重新计算尺寸
    }

    /**
     * The clip moves with the label, so a label moved from x 5 to x 25 also shifts its clip 20
     * pixels right.
     */
    public final void setPosition(int xpos, int ypos) {
        int dx = xpos - x;
        int dy = ypos - y;
        super.setPosition(xpos, ypos);
        if (clipped) {
            clipX += dx;
            clipY += dy;
        }
    }

    public final void setY(int ypos)
    {
        int dy = ypos - y;
        super.setY(ypos);
        if (clipped) {
            clipY += dy;
        }
    }
}
