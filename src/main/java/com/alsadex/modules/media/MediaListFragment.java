/*
 * A media page that lists titles. Each subclass names the page type; loadData asks the request,
 * which must be a MediaDataSource, for the media of that type, and onDataLoaded shows their titles
 * in a plain list.
 */
package com.alsadex.modules.media;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alsadex.alimentaria.R;
import com.alsadex.data.sources.MediaDataSource;
import com.alsadex.models.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the media screen: the titles of the media of its page type.
 */
public abstract class MediaListFragment extends MediaBaseFragment {

    private ListView listView;

    /**
     * Sets the module arguments first, so subclasses can add their own keys to the same bundle
     * afterwards.
     */
    protected static <F extends MediaListFragment> F withModule(F fragment, String moduleId) {
        fragment.setArguments(createArgs(moduleId));
        return fragment;
    }

    protected abstract String getPageType();

    @Override
    public int getLayoutId() {
        return R.layout.media_list_fragment;
    }

    @Override
    protected void onViewCreated(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.media_list);
    }

    @Override
    protected boolean needsData() {
        return true;
    }

    @Override
    protected Object loadData() {
        // Casts the request, so the request created for this fragment must be a MediaDataSource.
        return ((MediaDataSource) getRequest()).getMedia(getPageType());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onDataLoaded(Object data) {
        List<String> titles = new ArrayList<String>();
        for (MediaItem item : (List<MediaItem>) data)
            titles.add(item.getTitle());
        // Relies on onViewCreated having set listView before the data arrives.
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
    }
}
