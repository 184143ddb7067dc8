package unnamed;

/**
 * Conversions between RGB and HSV. The components may be on any scale (0..1 or 0..255): hue is
 * in degrees 0..360, saturation 0..1, and value on the scale of the components.
 */
public final class ColorUtil {

    /** Puts hue, saturation and value of (r, g, b) in hsv[0..2]. */
    public static void toHsv(float r, float g, float b, float[] hsv) {
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float delta = max - min;
        float hue = 0F;
        // Grey (delta 0) has no hue; hue stays 0 and the division below is never reached.
        if (delta > 0F) {
            if (max == r) {
                hue = 60F * ((g - b) / delta);
            } else if (max == g) {
                hue = 60F * ((b - r) / delta + 2F);
            } else {
                hue = 60F * ((r - g) / delta + 4F);
            }
            // Only the red branch goes negative: (1, 0, 0.5) gives -30, stored as 330.
            if (hue < 0F) {
                hue += 360F;
            }
        }
        hsv[0] = hue;
        // Black has no saturation; the check keeps delta / max from dividing by zero.
        hsv[1] = max > 0F ? delta / max : 0F;
        hsv[2] = max;
    }

    /** Puts the red, green and blue of (h, s, v) in rgb[0..2], on the scale of v. */
    public static void toRgb(float h, float s, float v, float[] rgb) {
        // Wraps any hue into 0..360 before splitting it into six 60-degree sectors: -30 gives 330,
        // sector 5.5, i 5, f 0.5.
        float sector = (h % 360F + 360F) % 360F / 60F;
        int i = (int)sector;
        float f = sector - i;
        float p = v * (1F - s);
        float q = v * (1F - s * f);
        float t = v * (1F - s * (1F - f));
        switch (i) {
        case 0: rgb[0] = v; rgb[1] = t; rgb[2] = p; break;
        case 1: rgb[0] = q; rgb[1] = v; rgb[2] = p; break;
        case 2: rgb[0] = p; rgb[1] = v; rgb[2] = t; break;
        case 3: rgb[0] = p; rgb[1] = q; rgb[2] = v; break;
        case 4: rgb[0] = t; rgb[1] = p; rgb[2] = v; break;
        default: rgb[0] = v; rgb[1] = p; rgb[2] = q; break;
        }
    }
}
