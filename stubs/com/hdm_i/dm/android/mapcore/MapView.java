// Stand-in for the 3D map engine's view (com.hdm_i.dm.android.mapcore.MapView): draws nothing; keeps
// the scene, level, camera, rotations, spot light, highlights, lines and points its callers set, runs
// the visibility delegate over the scene's objects, and reports loading, camera moves and taps.
package com.hdm_i.dm.android.mapcore;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapView extends View {

    /** Camera height above the ground per unit of scale. */
    private static final float HEIGHT_PER_SCALE = 100f;
    /** Least camera height above the highest framed object. */
    private static final float FRAME_HEIGHT = 50f;

    private Scene scene;
    private int level;
    private final Camera camera = new Camera();
    private float rotateYTop, rotateYBottom;
    private final float[] spotLight = new float[8];
    private long selectedObject = -1;
    private final Set<Long> highlighted = new HashSet<Long>();
    private final Map<Long, Integer> visibility = new HashMap<Long, Integer>();
    private final Map<Long, Vec3[]> lines = new LinkedHashMap<Long, Vec3[]>();
    private final Map<Long, Point[]> points = new LinkedHashMap<Long, Point[]>();
    private long nextId = 1;
    private long[] pendingFrame;
    private TapDelegate tapDelegate;
    private CameraDelegate cameraDelegate;
    private LoadDelegate loadDelegate;
    private com.hdm_i.dm.android.mapcore.Visibility.Delegate visibilityDelegate;

    public MapView(Context context) {
        super(context);
    }

    /**
     * Loads the scene's objects: the load delegate hears the start, then the finish.
     */
    public void setScene(Scene scene) {
        this.scene = scene;
        if (scene == null)
            return;
        if (loadDelegate != null)
            loadDelegate.onStartLoad();
        updateVisibility();
        if (pendingFrame != null)
            moveToObjects(pendingFrame);
        pendingFrame = null;
        if (loadDelegate != null)
            loadDelegate.onFinishLoad();
    }

    public Scene getScene() {
        return scene;
    }

    public void setLevel(int level) {
        this.level = level;
        updateVisibility();
    }

    public int getLevel() {
        return level;
    }

    public Camera getCamera() {
        return camera;
    }

    public MapViewState getState() {
        Vec3 eye = camera.eye;
        return new MapViewState(new float[]{eye.x, eye.y, eye.z, level, rotateYTop, rotateYBottom});
    }

    public void setState(MapViewState state) {
        if (state == null)
            return;
        float[] v = state.values;
        rotateYTop = v[4];
        rotateYBottom = v[5];
        level = (int) v[3];
        moveCamera(new Vec3(v[0], v[1], v[2]));
    }

    public void moveToPositionAtScale(Vec2 position, float scale, boolean animated) {
        moveCamera(new Vec3(position, scale * HEIGHT_PER_SCALE));
    }

    public void moveToObject(long id) {
        moveToObjects(new long[]{id});
    }

    public void moveToObjects(long[] ids) {
        moveToObjects(ids, false);
    }

    /**
     * Centres the camera over the objects the scene holds, high enough to see them all; before a
     * scene is loaded, once it is.
     */
    public void moveToObjects(long[] ids, boolean animated) {
        if (scene == null)
            pendingFrame = ids;
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE, top = 0;
        int found = 0;
        for (long id : ids) {
            Scene.Feature f = scene == null ? null : scene.getFeature(id);
            if (f == null)
                continue;
            found++;
            minX = Math.min(minX, f.minX);
            minY = Math.min(minY, f.minY);
            maxX = Math.max(maxX, f.maxX);
            maxY = Math.max(maxY, f.maxY);
            top = Math.max(top, f.level * Scene.LEVEL_HEIGHT);
        }
        if (found > 0)
            moveCamera(new Vec3((minX + maxX) / 2, (minY + maxY) / 2,
                    top + Math.max(FRAME_HEIGHT, Math.max(maxX - minX, maxY - minY))));
    }

    private void moveCamera(Vec3 eye) {
        camera.eye = eye;
        updateVisibility();
        if (cameraDelegate != null)
            cameraDelegate.onCameraChanged();
    }

    /**
     * Runs the visibility delegate over the scene's objects at the active level.
     */
    private void updateVisibility() {
        if (scene == null || visibilityDelegate == null)
            return;
        List<Scene.Feature> features = scene.getFeatures();
        com.hdm_i.dm.android.mapcore.Visibility.ObjectsQuery query = new com.hdm_i.dm.android.mapcore.Visibility.ObjectsQuery();
        com.hdm_i.dm.android.mapcore.Visibility.Objects o = query.objects;
        int n = features.size();
        query.world.level = level;
        o.count = n;
        o.id = new long[n];
        o.level = new int[n];
        o.type = new short[n];
        o.subtype = new short[n];
        o.distanceSqr = new float[n];
        o.visibility = new int[n];
        for (int i = 0; i < n; i++) {
            Scene.Feature f = features.get(i);
            Vec3 c = f.getCenter();
            o.id[i] = f.id;
            o.level[i] = f.level;
            o.type[i] = f.type;
            o.subtype[i] = f.subtype;
            o.distanceSqr[i] = square(c.x - camera.eye.x) + square(c.y - camera.eye.y) + square(c.z - camera.eye.z);
            o.visibility[i] = 31;
        }
        visibilityDelegate.beforeStart(query);
        try {
            visibilityDelegate.process(query);
        } finally {
            visibilityDelegate.afterFinish(query);
        }
        visibility.clear();
        for (int i = 0; i < n; i++)
            visibility.put(o.id[i], o.visibility[i]);
    }

    private static float square(float v) {
        return v * v;
    }

    public boolean isObjectVisible(long id) {
        Integer v = visibility.get(id);
        return v == null || v != 0;
    }

    /**
     * A tap on an object of the scene, as the engine hands it on: the objects under the tapped
     * point, the tapped object, and the point on its level.
     */
    public void tapObject(long id) {
        Scene.Feature f = scene == null ? null : scene.getFeature(id);
        if (f == null || tapDelegate == null || !isObjectVisible(id))
            return;
        Vec3 point = f.getCenter();
        Scene.PointInfo[] hits = scene.traceVerticalRay(point.x, point.y);
        long[] under = new long[hits.length];
        for (int i = 0; i < hits.length; i++)
            under[i] = hits[i].id;
        tapDelegate.onSingleTap(under, new long[]{id}, new Vec3[]{point});
    }

    /**
     * A tap on the floor of the active level, where no object is: the point, no object picked.
     */
    public void tapFloor(float x, float y) {
        if (tapDelegate != null)
            tapDelegate.onSingleTap(new long[0], new long[0], new Vec3[]{new Vec3(x, y, level * Scene.LEVEL_HEIGHT)});
    }

    public void setObjectHighlighted(long id, boolean highlight) {
        setObjectHighlighted(id, highlight, false);
    }

    public void setObjectHighlighted(long id, boolean highlight, boolean animated) {
        if (highlight)
            highlighted.add(id);
        else
            highlighted.remove(id);
    }

    public void setObjectsHighlighted(long[] ids, boolean highlight) {
        for (long id : ids)
            setObjectHighlighted(id, highlight);
    }

    public boolean isObjectHighlighted(long id) {
        return highlighted.contains(id);
    }

    public void selectObject(long id) {
        selectedObject = id;
    }

    public long getSelectedObject() {
        return selectedObject;
    }

    public long createLine(int width, int texture, int style, Vec3[] linePoints) {
        lines.put(nextId, linePoints);
        return nextId++;
    }

    public void deleteLine(long id) {
        lines.remove(id);
    }

    public List<Vec3[]> getLines() {
        return new ArrayList<Vec3[]>(lines.values());
    }

    public long createPoints(Point[] newPoints) {
        points.put(nextId, newPoints);
        return nextId++;
    }

    public void deletePoints(long id) {
        points.remove(id);
    }

    public List<Point> getPoints() {
        List<Point> all = new ArrayList<Point>();
        for (Point[] p : points.values())
            java.util.Collections.addAll(all, p);
        return all;
    }

    public void setRotateYTop(float angle, boolean animated) {
        rotateYTop = angle;
    }

    public void setRotateYBottom(float angle, boolean animated) {
        rotateYBottom = angle;
    }

    public float getRotateYBottom() {
        return rotateYBottom;
    }

    public void setSpotLightColor(float r, float g, float b, float a) {
        spotLight[0] = r;
        spotLight[1] = g;
        spotLight[2] = b;
        spotLight[3] = a;
    }

    public void setSpotLightParams(float radius, float height, float falloff, float intensity) {
        spotLight[4] = radius;
        spotLight[5] = height;
        spotLight[6] = falloff;
        spotLight[7] = intensity;
    }

    public void setTapDelegate(TapDelegate delegate) {
        tapDelegate = delegate;
    }

    public void setCameraDelegate(CameraDelegate delegate) {
        cameraDelegate = delegate;
    }

    public void setLoadDelegate(LoadDelegate delegate) {
        loadDelegate = delegate;
    }

    public void setVisibilityDelegate(com.hdm_i.dm.android.mapcore.Visibility.Delegate delegate) {
        visibilityDelegate = delegate;
        updateVisibility();
    }

    /**
     * Drops what the view holds; the scene is its owner's to dispose.
     */
    public void dispose() {
        tapDelegate = null;
        cameraDelegate = null;
        loadDelegate = null;
        visibilityDelegate = null;
        highlighted.clear();
        lines.clear();
        points.clear();
    }

    public interface TapDelegate {
        void onSingleTap(long[] objects, long[] markers, Vec3[] points);
    }

    public interface CameraDelegate {
        void onCameraChanged();
    }

    public interface LoadDelegate {
        void onStartLoad();

        void onFinishLoad();
    }

    public static class Camera {
        Vec3 eye = new Vec3(0, 0, HEIGHT_PER_SCALE);

        public Vec3 getEye() {
            return eye;
        }
    }

    public static class Vec2 {
        final float x, y;

        public Vec2(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        @Override
        public String toString() {
            return "(" + x + ", " + y + ")";
        }
    }

    public static class Vec3 {
        final float x, y, z;

        public Vec3(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public Vec3(Vec2 xy, float z) {
            this(xy.x, xy.y, z);
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getZ() {
            return z;
        }

        public Vec2 getXY() {
            return new Vec2(x, y);
        }

        @Override
        public String toString() {
            return "(" + x + ", " + y + ", " + z + ")";
        }
    }

    /**
     * A marker drawn at a position: its size and the texture and texture index it shows.
     */
    public static class Point {
        public final int size, texture, textureIndex;
        public final Vec3 position;

        public Point(int size, int texture, int textureIndex, Vec3 position) {
            this.size = size;
            this.texture = texture;
            this.textureIndex = textureIndex;
            this.position = position;
        }
    }
}
