/*
 * Contract that the hosting activity must implement, since every viewer listener casts
 * getActivity() to it. It covers map switches, POI state, route stepping, the start and
 * destination selection, and the path steps for each map.
 */
package com.alsadex.modules.map.viewer;

import com.alsadex.entities.PathFindingStep;
import com.alsadex.modules.map.gl.SelectableItem;

public interface MapViewerCallbacks {

    void onMapChanged(String oldMapId, String newMapId);

    boolean isPOIEnabled(String poiId);

    void onPOIStatusChanged(String poiId, boolean status);

    void onNextRouteClick(SelectableItem currentItem);

    void onPrevRouteClick(SelectableItem currentItem);

    void refreshStartEnd();


    /**
     * ClearRouteListener passes null here and to the destination method to clear both endpoints.
     */
    void onSelectableItemSelectedAsStart(SelectableItem item);

    void onSelectableItemSelectedAsDestination(SelectableItem item);


    PathFindingStep getPathFindingStep(String mapId);

    SelectableItem getStart();
    SelectableItem getDestination();

}
