/*
 * Fragment that hands the map viewer layout to GEBasicFragment and returns null from both factory
 * methods, so it builds no data provider and no request of its own.
 */
package com.alsadex.modules.map.viewer;

import com.alsadex.alimentaria.R;
import com.alsadex.data.access.providers.MapDataProvider;
import com.alsadex.data.requests.EventAccountRequest;
import com.alsadex.modules.basic.GEBasicFragment;

/**
 * Map viewer fragment that only provides its layout.
 *
 * @param <T>
 * @param <V>
 */
public class BasicMapViewerFragment<T extends EventAccountRequest, V extends MapDataProvider> extends GEBasicFragment<EventAccountRequest, MapDataProvider> {

    @Override
    public int getLayoutId() {
        return R.layout.map_module_viewer_fragment;
    }

    @Override
    protected MapDataProvider createDataProvider() {
        // Returns null, so a subclass that needs data has to override both this method and
        // createRequest.
        return null;
    }

    @Override
    protected EventAccountRequest createRequest() {
        return null;
    }

}
