// Plain stand-in for the module tracking of the outside analytics service: keeps, per event, how many
// module views it would have sent, and sends nothing.
package com.alsadex.modules.tracking;

import java.util.HashMap;
import java.util.Map;

public class ModuleTracker {

    private static final ModuleTracker INSTANCE = new ModuleTracker();

    private final Map<Long, Integer> views = new HashMap<Long, Integer>();

    public static ModuleTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void trackModuleView(long eventId) {
        views.put(eventId, getViewCount(eventId) + 1);
    }

    public synchronized int getViewCount(long eventId) {
        Integer count = views.get(eventId);
        return count == null ? 0 : count;
    }
}
