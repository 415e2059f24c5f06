/*
 * A media page listing the media of type "other".
 */
package com.alsadex.modules.media.files;

import com.alsadex.modules.media.MediaListFragment;
import com.alsadex.modules.media.MediaPageInfo;

/**
 * The media of kind "other" that have no category.
 */
public class FilesListFragment extends MediaListFragment {

    public static FilesListFragment newInstance(String moduleId, MediaPageInfo pageInfo) {
        return withModule(new FilesListFragment(), moduleId);
    }

    @Override
    protected String getPageType() {
        // This fixed type is what loadData passes to the data source.
        return "other";
    }
}
