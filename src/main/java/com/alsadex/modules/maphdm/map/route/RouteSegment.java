package com.alsadex.modules.maphdm.map.route;

import com.hdm_i.dm.android.routing.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * The part of a route on one floor.
 */
public class RouteSegment {

    private final List<Router.Point> points = new ArrayList<Router.Point>();

    public List<Router.Point> getPoints() {
        return points;
    }
}
