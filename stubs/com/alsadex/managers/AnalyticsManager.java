// Plain stand-in for the outside analytics service: keeps each tracked event (its name and values) where it would send it.
package com.alsadex.managers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnalyticsManager {
    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    private final List<List<String>> events = new ArrayList<List<String>>();

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void trackEvent(String name, String... values) {
        List<String> event = new ArrayList<String>();
        event.add(name);
        event.addAll(Arrays.asList(values));
        events.add(event);
    }

    /**
     * The events tracked so far, each as its name followed by its values.
     */
    public synchronized List<List<String>> getEvents() {
        return new ArrayList<List<String>>(events);
    }
}
