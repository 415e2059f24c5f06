/*
 * Color helpers on packed color ints: a brightness estimate from weighted red, green and blue, and
 * linear blends toward white or black. lighten and darken build colors with Color.rgb, so their
 * result is opaque.
 */
package com.alsadex.utils;

import android.graphics.Color;

public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * A background is light when the text drawn on it is darker than it.
     */
    public static boolean isLightBackground(int textColor, int backgroundColor) {
        return luminance(textColor) < luminance(backgroundColor);
    }

    public static boolean isDark(int color) {
        // 0.5 is the middle of the luminance range; pure green gives 0.587 and counts as light.
        return luminance(color) < 0.5;
    }

    public static int lighten(int color, float factor) {
        return Color.rgb(mix(Color.red(color), 255, factor), mix(Color.green(color), 255, factor), mix(Color.blue(color), 255, factor));
    }

    public static int darken(int color, float factor) {
        return Color.rgb(mix(Color.red(color), 0, factor), mix(Color.green(color), 0, factor), mix(Color.blue(color), 0, factor));
    }

    private static int mix(int from, int to, float factor) {
        // A factor of 0 keeps the channel and 1 reaches the target; from 100 toward 255 at 0.5
        // gives round(177.5) = 178.
        return Math.round(from + (to - from) * factor);
    }

    private static double luminance(int color) {
        // The weights sum to 1, so the result runs from 0 for black to 1 for white; pure red gives
        // 0.299.
        return (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
    }
}
