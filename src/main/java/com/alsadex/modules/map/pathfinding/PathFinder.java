/*
 * Searches a plan's walkable graph for the shortest route between two selectable items and reports
 * the outcome to the callback. find runs the quick checks first: a graph exists, the two ends
 * differ, and both ends are on the graph's plan. Only then does it parse the stored JSON and hand
 * it to search. search builds node positions and an undirected neighbour map, runs Dijkstra's
 * algorithm with straight-line edge lengths, and rebuilds the route from the predecessor map. A
 * failed check stops with its own callback.
 */
package com.alsadex.modules.map.pathfinding;

import com.alsadex.entities.PathFindingStep;
import com.alsadex.modules.map.gl.SelectableItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Finds the shortest walk between two items of a plan over the plan's walkable graph and tells
 * the callback how the search ended.
 */
public class PathFinder {

    private final PathFindingStep step;
    private final PathFindingCallback callback;

    /**
     * @param step the walkable graph of the plan searched, null when the plan has none
     */
    public PathFinder(PathFindingStep step, PathFindingCallback callback) {
        this.step = step;
        this.callback = callback;
    }

    public void find(SelectableItem start, SelectableItem destination) {
        // Order matters here: a plan without a graph reports onPathNotFound before the two ends
        // are even compared.
        if (step == null) {
            callback.onPathNotFound();
        } else if (start.getId().equals(destination.getId())) {
            callback.onEndpointsInvalid();
        } else if (!step.getMapId().equals(start.getMapId())) {
            callback.onStartInvalid();
        } else if (!step.getMapId().equals(destination.getMapId())) {
            callback.onDestinationInvalid();
        } else {
            try {
                // Item ids serve directly as graph node ids, so an item joins the graph only
                // through a node with the same id.
                search(new JSONObject(step.getGraph()), start.getId(), destination.getId());
            } catch (JSONException e) {
                // Graph text that cannot be parsed gives the same outcome as having no graph at
                // all.
                callback.onPathNotFound();
            }
        }
    }

    /**
     * The graph is {"nodes": {id: [x, y]}, "edges": [[id, id]]}; an edge can be walked both ways.
     */
    private void search(JSONObject graph, String from, String to) throws JSONException {
        Map<String, float[]> points = new HashMap<>();
        JSONObject nodes = graph.getJSONObject("nodes");
        for (Iterator<String> ids = nodes.keys(); ids.hasNext(); ) {
            String id = ids.next();
            // Each node maps to an [x, y] array, narrowed to float.
            points.put(id, new float[]{(float) nodes.getJSONArray(id).getDouble(0), (float) nodes.getJSONArray(id).getDouble(1)});
        }
        Map<String, Set<String>> links = new HashMap<>();
        JSONArray edges = graph.getJSONArray("edges");
        for (int i = 0; i < edges.length(); i++) {
            // Each edge is linked in both directions, so an edge [a, b] also lets the walk go from
            // b to a.
            link(links, edges.getJSONArray(i).getString(0), edges.getJSONArray(i).getString(1));
            link(links, edges.getJSONArray(i).getString(1), edges.getJSONArray(i).getString(0));
        }
        // Only nodes named in some edge become keys here, so a node listed in "nodes" without any
        // edge counts as unreachable.
        if (!links.containsKey(from)) {
            callback.onStartUnreachable();
            return;
        }
        if (!links.containsKey(to)) {
            callback.onDestinationUnreachable();
            return;
        }

        Map<String, Float> distance = new HashMap<>();
        Map<String, String> previous = new HashMap<>();
        // open starts as every linked node, and a node leaves it once its distance is final.
        Set<String> open = new HashSet<>(links.keySet());
        distance.put(from, 0f);
        // The loop stops as soon as the destination is settled and does not explore the rest of
        // the graph.
        while (open.contains(to)) {
            String node = null;
            // A linear scan picks the open node with the smallest known distance; nodes not yet
            // reached are skipped.
            for (String candidate : open) {
                if (distance.containsKey(candidate) && (node == null || distance.get(candidate) < distance.get(node)))
                    node = candidate;
            }
            // When no reached node is left open, the start cannot reach anything more, and the
            // check after the loop reports that.
            if (node == null)
                break;
            open.remove(node);
            for (String next : links.get(node)) {
                // For example, from A at (0,0) to B at (3,4), B gets distance 5. A later route to
                // B replaces it, and becomes B's predecessor, only when that route is shorter.
                float length = distance.get(node) + segment(points, node, next).getLength();
                if (!distance.containsKey(next) || length < distance.get(next)) {
                    distance.put(next, length);
                    previous.put(next, node);
                }
            }
        }
        if (!distance.containsKey(to)) {
            callback.onNoPathFound();
            return;
        }
        ArrayList<PathSegment> path = new ArrayList<>();
        // Walks the predecessors from the destination back to the start, which has none, inserting
        // each segment at the front. The list therefore runs from start to destination: A→B→C
        // gives [A-B, B-C].
        for (String node = to; previous.containsKey(node); node = previous.get(node))
            path.add(0, segment(points, previous.get(node), node));
        callback.onPathFound(path);
    }

    private static void link(Map<String, Set<String>> links, String from, String to) {
        // Creates the neighbour set on first use, and the set ignores a repeated edge.
        if (!links.containsKey(from))
            links.put(from, new HashSet<String>());
        links.get(from).add(to);
    }

    private static PathSegment segment(Map<String, float[]> points, String from, String to) {
        // The segment points from the first node's stored position to the second's, in the order
        // given.
        return new PathSegment(points.get(from)[0], points.get(from)[1], points.get(to)[0], points.get(to)[1]);
    }
}
