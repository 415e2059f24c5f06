/*
 * A media page listing the media of type "movie".
 */
package com.alsadex.modules.media.movies;

import com.alsadex.modules.media.MediaListFragment;
import com.alsadex.modules.media.MediaPageInfo;

/**
 * The media of kind "movie" that have no category.
 */
public class MoviesListFragment extends MediaListFragment {

    public static MoviesListFragment newInstance(String moduleId, MediaPageInfo pageInfo) {
        return withModule(new MoviesListFragment(), moduleId);
    }

    @Override
    protected String getPageType() {
        // This fixed type is what loadData passes to the data source.
        return "movie";
    }
}
