package com.alsadex.data.requests;

/**
 * What the plan-map screen asks for: its event and its plan-map module. The module of the last
 * request made is the one shown, which getModuleId gives.
 */
public class MapModuleRequest extends EventAccountRequest {

    private static String moduleId;

    public MapModuleRequest(long eventId, String moduleId) {
        super(eventId, eventId);
        MapModuleRequest.moduleId = moduleId;
    }

    public static String getModuleId() {
        return moduleId;
    }
}
