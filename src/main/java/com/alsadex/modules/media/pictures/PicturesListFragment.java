/*
 * A media page listing the media of type "picture".
 */
package com.alsadex.modules.media.pictures;

import com.alsadex.modules.media.MediaListFragment;
import com.alsadex.modules.media.MediaPageInfo;

/**
 * The media of kind "picture" that have no category.
 */
public class PicturesListFragment extends MediaListFragment {

    public static PicturesListFragment newInstance(String moduleId, MediaPageInfo pageInfo) {
        return withModule(new PicturesListFragment(), moduleId);
    }

    @Override
    protected String getPageType() {
        // This fixed type is what loadData passes to the data source, as in the other fixed pages.
        return "picture";
    }
}
