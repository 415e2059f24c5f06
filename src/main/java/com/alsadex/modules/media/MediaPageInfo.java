package com.alsadex.modules.media;

/**
 * A page of the media pager: its kind (1 category page, 0 media list page) and a tag it may carry.
 */
public class MediaPageInfo {

    private final int type;
    private final Object tag;

    public MediaPageInfo(int type, Object tag) {
        this.type = type;
        this.tag = tag;
    }

    public int getType() {
        return type;
    }
}
