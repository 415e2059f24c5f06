package com.alsadex.modules.map.gl;

import com.alsadex.models.LnsEntity;
import com.alsadex.models.Plan;

import java.util.List;

/**
 * An item of the plan map that can be tapped and chosen as a route end.
 */
public interface SelectableItem {

    String getId();

    SelectType getSelectType();

    /**
     * The plan the item is drawn on.
     */
    String getMapId();

    List<LnsEntity> getLnsList();

    List<Plan> getPlansWithoutCurrentMapId(String mapId);
}
