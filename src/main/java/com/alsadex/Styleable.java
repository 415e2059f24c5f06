package com.alsadex;

/**
 * Attribute sets of the app's custom views.
 */
public final class Styleable {

    /** Index 0: the greatest height of the list. */
    public static final int[] MapStickyListHeadersListView = {android.R.attr.maxHeight};

    private Styleable() {
    }
}
