// Stand-in for the 3D map engine's router (com.hdm_i.dm.android.routing.Router): reads the route
// graph of the map database and finds the shortest path between two points, across levels.
package com.hdm_i.dm.android.routing;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.hdm_i.dm.android.mapcore.Scene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Router {


    private static final List<Point> nodes = new ArrayList<Point>();
    private static final Map<Integer, List<Integer>> edges = new HashMap<Integer, List<Integer>>();

    private Router() {
    }

    /**
     * Reads the nodes and the two-way edges of the route graph.
     */
    public static synchronized void Init(String dbPath, String cacheDir) {
        nodes.clear();
        edges.clear();
        Map<Long, Integer> index = new HashMap<Long, Integer>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT id, x, y, level FROM route_nodes", null);
        while (c.moveToNext()) {
            index.put(c.getLong(0), nodes.size());
            edges.put(nodes.size(), new ArrayList<Integer>());
            nodes.add(new Point(c.getDouble(1), c.getDouble(2), c.getInt(3)));
        }
        c.close();
        c = db.rawQuery("SELECT from_id, to_id FROM route_edges", null);
        while (c.moveToNext()) {
            int a = index.get(c.getLong(0)), b = index.get(c.getLong(1));
            edges.get(a).add(b);
            edges.get(b).add(a);
        }
        c.close();
        db.close();
    }

    /**
     * Fills points with the path from start over the nearest graph nodes to end, and floors with
     * each point's floor.
     *
     * @return false when the graph has no path between them
     */
    public static synchronized boolean FindPath(Point start, Point end, ArrayList<Point> points, ArrayList<Integer> floors) {
        int from = nearest(start), to = nearest(end);
        if (from < 0 || to < 0)
            return false;
        int n = nodes.size();
        double[] cost = new double[n];
        int[] previous = new int[n];
        boolean[] done = new boolean[n];
        java.util.Arrays.fill(cost, Double.MAX_VALUE);
        java.util.Arrays.fill(previous, -1);
        cost[from] = 0;
        for (int u = from; u >= 0 && u != to; u = cheapest(cost, done)) {
            done[u] = true;
            for (int v : edges.get(u)) {
                double c = cost[u] + distance(nodes.get(u), nodes.get(v));
                if (c < cost[v]) {
                    cost[v] = c;
                    previous[v] = u;
                }
            }
        }
        if (cost[to] == Double.MAX_VALUE)
            return false;
        List<Point> path = new ArrayList<Point>();
        path.add(end);
        for (int v = to; v >= 0; v = previous[v])
            path.add(nodes.get(v));
        path.add(start);
        Collections.reverse(path);
        for (Point p : path) {
            points.add(p);
            floors.add(p.floor);
        }
        return true;
    }

    private static int cheapest(double[] cost, boolean[] done) {
        int best = -1;
        for (int i = 0; i < cost.length; i++) {
            if (!done[i] && cost[i] < Double.MAX_VALUE && (best < 0 || cost[i] < cost[best]))
                best = i;
        }
        return best;
    }

    private static int nearest(Point p) {
        int best = -1;
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i).floor == p.floor && (best < 0 || distance(p, nodes.get(i)) < distance(p, nodes.get(best))))
                best = i;
        }
        return best;
    }

    private static double distance(Point a, Point b) {
        return Math.hypot(Math.hypot(a.x - b.x, a.y - b.y), (a.floor - b.floor) * Scene.LEVEL_HEIGHT);
    }

    public static class Point {
        final double x, y;
        final int floor;

        public Point(double x, double y, int floor) {
            this.x = x;
            this.y = y;
            this.floor = floor;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }

        public int getFloor() {
            return floor;
        }
    }
}
