package com.alsadex.modules.maphdm.map.route;

import com.hdm_i.dm.android.mapcore.Scene;
import com.hdm_i.dm.android.routing.Router;

import java.util.ArrayList;
import java.util.List;

public final class RouteSegmentFactory {

    private RouteSegmentFactory() {
    }

    /**
     * Splits a route into one segment per run of points on one floor.
     *
     * @param scene  the scene the route is drawn in
     * @param points the route's points
     * @param floors the floor of each point
     */
    public static List<RouteSegment> createSegments(Scene scene, ArrayList<Router.Point> points, ArrayList<Integer> floors) {
        List<RouteSegment> segments = new ArrayList<RouteSegment>();
        RouteSegment segment = null;
        for (int i = 0; i < points.size(); i++) {
            if (i == 0 || !floors.get(i).equals(floors.get(i - 1))) {
                segment = new RouteSegment();
                segments.add(segment);
            }
            segment.getPoints().add(points.get(i));
        }
        return segments;
    }
}
