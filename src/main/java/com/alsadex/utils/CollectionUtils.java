/*
 * Emptiness checks that accept null: a null collection or array counts as empty.
 */
package com.alsadex.utils;

import java.util.Collection;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(long[] values) {
        return values == null || values.length == 0;
    }

    /**
     * Gives the same result as isEmpty for collections.
     */
    public static boolean isNullOrEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }
}
