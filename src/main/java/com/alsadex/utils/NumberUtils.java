package com.alsadex.utils;

public final class NumberUtils {

    private NumberUtils() {
    }

    /**
     * @return the number the text holds, 0 when it holds none
     */
    public static float toFloat(String text) {
        if (text == null)
            return 0;
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
