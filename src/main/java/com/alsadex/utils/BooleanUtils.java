package com.alsadex.utils;

public final class BooleanUtils {

    private BooleanUtils() {
    }

    /**
     * @return true only for a non-null true
     */
    public static boolean isTrue(Boolean value) {
        return value != null && value;
    }

    public static boolean check(Boolean value) {
        return isTrue(value);
    }
}
