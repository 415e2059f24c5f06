/*
 * Handles a tap on a list row that holds either a map plan or an entity. A plan asks the activity
 * to switch from the current map to that plan's map. An entity opens its detail screen under the
 * fragment's module.
 */
package com.alsadex.modules.map.viewer;

import android.view.View;
import android.widget.AdapterView;

import com.alsadex.navigation.actions.EntityDetailOpener;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.Plan;

class PlanOrEntityItemClickListener implements AdapterView.OnItemClickListener {
    final MapViewerFragment fragment;

    PlanOrEntityItemClickListener(MapViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Booth drawing is turned off for every tap, even when the row is neither a Plan nor an
        // LnsEntity and nothing else happens.
        fragment.mapView.setDrawBooths(false);
        Object object = adapterView.getItemAtPosition(position);
        if (object instanceof Plan) {
            ((MapViewerCallbacks) fragment.getActivity()).onMapChanged(fragment.getCurrentMapId(), ((Plan) object).getId());
        } else if (object instanceof LnsEntity) {
            new EntityDetailOpener(fragment.getActivity(), fragment.getModuleId()).open(((LnsEntity) object).getId());
        }
    }
}
