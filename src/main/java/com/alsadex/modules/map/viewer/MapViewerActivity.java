package com.alsadex.modules.map.viewer;

import android.os.Bundle;

import com.alsadex.Application;
import com.alsadex.alimentaria.R;
import com.alsadex.entities.PathFindingStep;
import com.alsadex.modules.basic.GEBaseActivity;
import com.alsadex.modules.map.gl.SelectableItem;

import java.util.HashMap;
import java.util.Map;

/**
 * The plan-map screen: shows one plan of the module (extra "bundle_module_id") at a time and
 * keeps, across plans, the route's two ends and which POIs are on.
 */
public class MapViewerActivity extends GEBaseActivity implements MapViewerCallbacks {

    private SelectableItem start;
    private SelectableItem destination;
    private String currentMapId;
    private final Map<String, Boolean> poiStates = new HashMap<>();

    @Override
    protected void internalOnCreate(Bundle savedInstanceState) {
        super.internalOnCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        showCurrentMap();
    }

    /**
     * A null map id shows the module's first plan.
     */
    private void showCurrentMap() {
        Bundle arguments = new Bundle();
        arguments.putString("bundle_module_id", getIntent().getStringExtra("bundle_module_id"));
        arguments.putString("bundle_map_id", currentMapId);
        MapViewerFragment fragment = new MapViewerFragment();
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
    }

    @Override
    public void onMapChanged(String oldMapId, String newMapId) {
        currentMapId = newMapId;
        showCurrentMap();
    }

    /**
     * POIs are on until turned off.
     */
    @Override
    public boolean isPOIEnabled(String poiId) {
        return !Boolean.FALSE.equals(poiStates.get(poiId));
    }

    @Override
    public void onPOIStatusChanged(String poiId, boolean status) {
        poiStates.put(poiId, status);
    }

    /**
     * A route stays on one plan, so it has no next or previous part to show.
     */
    @Override
    public void onNextRouteClick(SelectableItem currentItem) {
    }

    @Override
    public void onPrevRouteClick(SelectableItem currentItem) {
    }

    @Override
    public void refreshStartEnd() {
        ((MapViewerFragment) getSupportFragmentManager().findFragmentById(R.id.main_content)).refreshViews();
    }

    @Override
    public void onSelectableItemSelectedAsStart(SelectableItem item) {
        start = item;
        refreshStartEnd();
    }

    @Override
    public void onSelectableItemSelectedAsDestination(SelectableItem item) {
        destination = item;
        refreshStartEnd();
    }

    @Override
    public PathFindingStep getPathFindingStep(String mapId) {
        return Application.getInstance().getDaoSession(getEventID()).getPathFindingStepDao().load(mapId);
    }

    @Override
    public SelectableItem getStart() {
        return start;
    }

    @Override
    public SelectableItem getDestination() {
        return destination;
    }
}
