// Stand-in for the plan-map renderer (outside code: the GL view that draws a plan with its booths,
// POIs and route). It keeps the renderer's state, draws it plainly on a Canvas, pans on drags and
// reports loads, taps, map changes and updates to its listeners as the renderer does.
package com.alsadex.modules.map.gl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.alsadex.models.GEBooth;
import com.alsadex.models.Plan;
import com.alsadex.models.Poi;
import com.alsadex.modules.map.pathfinding.PathSegment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PlanMapView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnMapInteractionListener interactionListener;
    private OnMapLoadedListener loadedListener;
    private OnMapUpdateListener updateListener;

    private Plan plan;
    private List<GEBooth> booths = new ArrayList<>();
    private List<Poi> pois = new ArrayList<>();
    private final Set<String> enabledPois = new HashSet<>();
    private SelectableItem start;
    private SelectableItem destination;
    private final ArrayList<PathSegment> path = new ArrayList<>();
    private boolean mode3D;
    private boolean drawBooths = true;

    private float lastX;
    private float lastY;
    private boolean dragging;

    public PlanMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMapInteractionListener(OnMapInteractionListener listener) {
        interactionListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        loadedListener = listener;
    }

    public void setOnMapUpdateListener(OnMapUpdateListener listener) {
        updateListener = listener;
    }

    /**
     * Loads a plan; the listeners hear of the load (and of the change of plan) once it is done.
     */
    public void showPlan(final Plan newPlan, List<GEBooth> newBooths, List<Poi> newPois) {
        final boolean changed = plan != null && !plan.getId().equals(newPlan.getId());
        plan = newPlan;
        booths = newBooths;
        pois = newPois;
        drawBooths = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (changed && interactionListener != null)
                    interactionListener.onMapChanged(newPlan.getId());
                if (loadedListener != null)
                    loadedListener.onMapLoaded();
            }
        });
        updated();
    }

    public Plan getPlan() {
        return plan;
    }

    public void setStart(SelectableItem item) {
        start = item;
        updated();
    }

    public SelectableItem getStart() {
        return start;
    }

    public void setDestination(SelectableItem item) {
        destination = item;
        updated();
    }

    public SelectableItem getDestination() {
        return destination;
    }

    public void setPathFinding(ArrayList<PathSegment> segments) {
        path.clear();
        addPathFinding(segments);
    }

    /**
     * Adds to the route drawn, as a guide does one stretch after the other.
     */
    public void addPathFinding(ArrayList<PathSegment> segments) {
        path.addAll(segments);
        updated();
    }

    public void clearPathFinding() {
        path.clear();
        updated();
    }

    public List<PathSegment> getPath() {
        return path;
    }

    public float getPathLength() {
        float length = 0;
        for (PathSegment segment : path)
            length += segment.getLength();
        return length;
    }

    /**
     * Leaves route mode: the route and its two ends are dropped.
     */
    public void clearRouteMode() {
        start = null;
        destination = null;
        clearPathFinding();
    }

    public void setDrawBooths(boolean draw) {
        drawBooths = draw;
        updated();
    }

    public boolean isDrawBooths() {
        return drawBooths;
    }

    public void setPoiEnabled(Poi poi, boolean enabled) {
        if (enabled)
            enabledPois.add(poi.getId());
        else
            enabledPois.remove(poi.getId());
        updated();
    }

    public boolean isPoiEnabled(String poiId) {
        return enabledPois.contains(poiId);
    }

    public boolean isMode3D() {
        return mode3D;
    }

    public void setMode3D(boolean mode3D) {
        this.mode3D = mode3D;
        updated();
    }

    /**
     * @param recenter brings the plan back to where it was first shown
     * @param animated asks for an animated move; the stand-in does not animate
     * @param keepZoom asks to keep the zoom; the stand-in does not zoom
     */
    public void resetView(boolean recenter, boolean animated, boolean keepZoom) {
        if (recenter)
            scrollTo(0, 0);
        updated();
    }

    private void updated() {
        postInvalidate();
        if (updateListener != null)
            updateListener.onMapUpdated();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging || Math.hypot(event.getX() - lastX, event.getY() - lastY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    scrollBy((int) (lastX - event.getX()), (int) (lastY - event.getY()));
                } else {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging)
                    tap(event.getX() + getScrollX(), event.getY() + getScrollY());
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    private void tap(float x, float y) {
        if (interactionListener == null)
            return;
        for (GEBooth booth : booths) {
            if (drawBooths && x >= booth.getX() && x <= booth.getX() + booth.getWidth() && y >= booth.getY() && y <= booth.getY() + booth.getHeight()) {
                interactionListener.onItemClick(booth);
                return;
            }
        }
        interactionListener.onMapClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        for (GEBooth booth : booths) {
            paint.setColor(isEnd(booth, start) ? Color.GREEN : isEnd(booth, destination) ? Color.RED : Color.GRAY);
            if (drawBooths)
                canvas.drawRect(booth.getX(), booth.getY(), booth.getX() + booth.getWidth(), booth.getY() + booth.getHeight(), paint);
        }
        paint.setColor(Color.BLUE);
        for (Poi poi : pois) {
            if (enabledPois.contains(poi.getId()))
                canvas.drawCircle(poi.getX(), poi.getY(), 6, paint);
        }
        for (PathSegment segment : path)
            canvas.drawLine(segment.getStartX(), segment.getStartY(), segment.getEndX(), segment.getEndY(), paint);
    }

    private static boolean isEnd(GEBooth booth, SelectableItem end) {
        return end != null && end.getId().equals(booth.getId());
    }
}
