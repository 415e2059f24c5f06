// Plain stand-in for the Crashlytics kit (outside crash-report service): keeps the keys it is given, sends nothing.
package com.crashlytics.android;

import java.util.HashMap;
import java.util.Map;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final Map<String, Object> keys = new HashMap<String, Object>();

    public static void setLong(String key, long value) {
        keys.put(key, value);
    }

    public static void setString(String key, String value) {
        keys.put(key, value);
    }

    public static void setBool(String key, boolean value) {
        keys.put(key, value);
    }

    public static void setUserIdentifier(String id) {
        keys.put("userIdentifier", id);
    }

    public static void setUserName(String name) {
        keys.put("userName", name);
    }
}
