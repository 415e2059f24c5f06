package com.alsadex.modules.map.pathfinding;

import java.util.ArrayList;

/**
 * Told the outcome of one route search; exactly one method is called per search.
 */
public interface PathFindingCallback {

    /**
     * The plan has no walkable paths.
     */
    void onPathNotFound();

    /**
     * The start is not on the searched plan.
     */
    void onStartInvalid();

    void onDestinationInvalid();

    /**
     * The start is on the plan but no walkable path touches it.
     */
    void onStartUnreachable();

    void onDestinationUnreachable();

    /**
     * Start and destination are the same item.
     */
    void onEndpointsInvalid();

    /**
     * No walkable path joins the start to the destination.
     */
    void onNoPathFound();

    void onPathFound(ArrayList<PathSegment> path);
}
