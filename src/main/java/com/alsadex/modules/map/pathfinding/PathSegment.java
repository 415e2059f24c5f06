/*
 * An immutable straight segment between two plan points, which also computes its own Euclidean
 * length.
 */
package com.alsadex.modules.map.pathfinding;

/**
 * One straight piece of a route, in plan coordinates.
 */
public class PathSegment {

    private final float startX;
    private final float startY;
    private final float endX;
    private final float endY;

    public PathSegment(float startX, float startY, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public float getEndX() {
        return endX;
    }

    public float getEndY() {
        return endY;
    }

    public float getLength() {
        // hypot gives the straight-line length; from (0,0) to (3,4) it is 5.
        return (float) Math.hypot(endX - startX, endY - startY);
    }
}
