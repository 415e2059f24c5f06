/*
 * Receives the outcome of a path search. Every failure callback shows either the "not found"
 * message or the "wrong departure/arrival" message and calls onPathFindingDone. On success the
 * path goes to the map view. In guide mode with a positive plan scale it is added and a
 * RouteRefreshEvent with a null message is posted; otherwise it replaces the drawn path. The route
 * state and the arrival time are then updated on the UI thread.
 */
package com.alsadex.modules.map.viewer;

import android.view.View;

import com.alsadex.alimentaria.R;
import de.greenrobot.event.EventBus;
import com.alsadex.modules.map.pathfinding.PathFindingCallback;
import com.alsadex.modules.map.pathfinding.PathSegment;
import com.alsadex.utils.NumberUtils;

import java.util.ArrayList;

class PathFindingListener implements PathFindingCallback {
    final MapViewerFragment fragment;

    PathFindingListener(MapViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPathNotFound() {
        fragment.showMessage(fragment.getString(R.string.pathfinding_not_found));
        fragment.onPathFindingDone();
    }

    @Override
    public void onStartInvalid() {
        fragment.showMessage(fragment.getString(R.string.pathfinding_wrong_departure_arrival));
        fragment.onPathFindingDone();
    }

    @Override
    public void onDestinationInvalid() {
        fragment.showMessage(fragment.getString(R.string.pathfinding_wrong_departure_arrival));
        fragment.onPathFindingDone();
    }

    @Override
    public void onStartUnreachable() {
        fragment.showMessage(fragment.getString(R.string.pathfinding_wrong_departure_arrival));
        fragment.onPathFindingDone();
    }

    @Override
    public void onDestinationUnreachable() {
        fragment.showMessage(fragment.getString(R.string.pathfinding_wrong_departure_arrival));
        fragment.onPathFindingDone();
    }

    @Override
    public void onEndpointsInvalid() {
        // Unlike the other failure callbacks, this one ends the search before it shows the
        // message.
        fragment.onPathFindingDone();
        fragment.showMessage(fragment.getString(R.string.pathfinding_wrong_departure_arrival));
    }

    @Override
    public void onNoPathFound() {
        fragment.showMessage(fragment.getString(R.string.pathfinding_not_found));
        fragment.onPathFindingDone();
    }

    @Override
    public void onPathFound(ArrayList<PathSegment> path) {
        fragment.onPathFindingDone();

        // The plan scale is read as a float. With a scale of zero or less, even guide mode falls
        // through to setPathFinding.
        if (fragment.guideMode && NumberUtils.toFloat(fragment.currentPlan.getEchelle()) > 0) {
            fragment.mapView.addPathFinding(path);

            // tell listeners that the route has been recalculated
            EventBus.getDefault().post(new RouteRefreshEvent(null));
        } else {
            fragment.mapView.setPathFinding(path);
        }


        // The text views and panel changes below run on the main thread, because Android views
        // must only be touched there.
        fragment.getActivity().runOnUiThread(new Runnable() {


            @Override
            public void run() {
                // The scale is checked again here. With a scale of 0, the path is drawn but
                // hasRoute stays false and no arrival time is shown.
                if (NumberUtils.toFloat(fragment.currentPlan.getEchelle()) > 0) {
                    fragment.hasRoute = true;

                    // The arrival time comes from the map view's path length, which
                    // formatTimeToArrival converts, and is inserted into the time_to_arrival
                    // string.
                    fragment.timeToArrivalText.setText(String.format(fragment.getString(R.string.time_to_arrival), fragment.formatTimeToArrival(fragment.mapView.getPathLength())));

                    // Only outside guide mode does a new route open the route panel and show the
                    // arrival time.
                    if (!fragment.guideMode) {
                        fragment.showRoutePanel();
                        fragment.timeToArrivalText.setVisibility(View.VISIBLE);
                    }
                }
            }


        });
    }
}
