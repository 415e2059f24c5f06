/*
 * Turns map touches into fragment and activity actions. A tapped entity opens its detail screen
 * under the fragment's module. A tapped item is handled by its select type: NEXT and PREVIOUS go
 * to the activity for route stepping, and every other type shows the item in the info panel. A tap
 * on empty map closes whichever panels are open, and a map switch reports the current and the new
 * map id.
 */
package com.alsadex.modules.map.viewer;

import com.alsadex.navigation.actions.EntityDetailOpener;
import com.alsadex.models.LnsEntity;
import com.alsadex.modules.map.gl.OnMapInteractionListener;
import com.alsadex.modules.map.gl.SelectType;
import com.alsadex.modules.map.gl.SelectableItem;

class MapEventListener implements OnMapInteractionListener {
    final MapViewerFragment fragment;

    MapEventListener(MapViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEntityClick(LnsEntity entity) {
        // A tap that hits no entity arrives as null and is ignored.
        if (entity != null) {
            new EntityDetailOpener(fragment.getActivity(), fragment.getModuleId()).open(entity.getId());
        }
    }

    @Override
    public void onItemClick(SelectableItem item) {
        SelectType selectType = item.getSelectType();
        if (selectType == SelectType.NEXT) {
            ((MapViewerCallbacks) fragment.getActivity()).onNextRouteClick(item);
        } else if (selectType == SelectType.PREVIOUS) {
            ((MapViewerCallbacks) fragment.getActivity()).onPrevRouteClick(item);
        } else {
            fragment.showItemInfo(item);
            // The info panel is only animated in when it is hidden. When it is already open, only
            // its content changes.
            if (!fragment.infoPanelShown) {
                fragment.showInfoPanel();
            }
        }
    }

    @Override
    public void onMapClick() {
        if (fragment.infoPanelShown) {
            // Both panels are checked on their own, so a tap on the map closes both when both are
            // open.
            fragment.hideInfoPanel(500);
        }
        if (fragment.routePanelShown) {
            fragment.hideRoutePanel(500);
        }
    }

    @Override
    public void onMapChanged(String newMapId) {
        ((MapViewerCallbacks) fragment.getActivity()).onMapChanged(fragment.getCurrentMapId(), newMapId);

    }
}
