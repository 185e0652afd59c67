/*
 * Static color helpers on packed ARGB ints. Hue, saturation and value edits go through HSV
 * conversion and keep the original alpha. Blending mixes two colors channel by channel, and
 * highlight and shadow are blends toward white or black that keep the alpha.
 */
package de.fenvomex.auto.panorama.ui.paintcode;

import android.graphics.Color;

class PaintCodeColor extends Color {

    //HSV management
    private static float[] ColorToHSV(int originalColor) {
        // Index 0 holds hue in degrees (0 to 360), and indices 1 and 2 hold saturation and value,
        // each from 0 to 1.
        float[] colors = new float[3];
        RGBToHSV(red(originalColor), green(originalColor), blue(originalColor), colors);
        return colors;
    }

    @SuppressWarnings("SameParameterValue")
    public static int colorByChangingHue(int originalColor, float newHue) {
        float[] colors = ColorToHSV(originalColor);
        colors[0] = newHue;
        return HSVToColor(alpha(originalColor), colors);
    }

    @SuppressWarnings("SameParameterValue")
    public static int colorByChangingSaturation(int originalColor, float newSaturation) {
        float[] colors = ColorToHSV(originalColor);
        colors[1] = newSaturation;
        return HSVToColor(alpha(originalColor), colors);
    }

    @SuppressWarnings("SameParameterValue")
    public static int colorByChangingValue(int originalColor, float newValue) {
        float[] colors = ColorToHSV(originalColor);
        colors[2] = newValue;
        return HSVToColor(alpha(originalColor), colors);
    }

    public static float hue(int color) {
        return ColorToHSV(color)[0];
    }

    public static float saturation(int color) {
        return ColorToHSV(color)[1];
    }

    public static float brightness(int color) {
        return ColorToHSV(color)[2];
    }
    //end of HSV management

    public static int colorByChangingAlpha(int originalColor, int newAlpha) {
        return argb(newAlpha, red(originalColor), green(originalColor), blue(originalColor));
    }

    /**
     * blendRatio is the weight of color2: 0 returns color1 and 1 returns color2. Halfway between
     * red 0xFFFF0000 and white gives alpha 255, red 255, and green and blue 127, because 127.5 is
     * truncated by the int cast.
     */
    public static int colorByBlendingColors(int color1, float blendRatio, int color2) {
        float ratio2 = 1 - blendRatio;

        return argb(
                (int) (ratio2 * alpha(color1) + blendRatio * alpha(color2)),
                (int) (ratio2 * red(color1) + blendRatio * red(color2)),
                (int) (ratio2 * green(color1) + blendRatio * green(color2)),
                (int) (ratio2 * blue(color1) + blendRatio * blue(color2))
        );
    }

    public static int colorByApplyingHighlight(int originalColor, float highlightRatio) {
        // The white takes the original alpha, so only the RGB channels move; black at 0.5 becomes
        // 0xFF7F7F7F.
        return colorByBlendingColors(originalColor, highlightRatio, colorByChangingAlpha(WHITE, alpha(originalColor)));
    }

    public static int colorByApplyingShadow(int originalColor, float shadowRatio) {
        return colorByBlendingColors(originalColor, shadowRatio, colorByChangingAlpha(BLACK, alpha(originalColor)));
    }
}
