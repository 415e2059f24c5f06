package com.alsadex.models;

import com.alsadex.modules.map.gl.SelectType;
import com.alsadex.modules.map.gl.SelectableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What makes a booth of the plan map a selectable item; GEBooth (generated) extends it.
 */
public abstract class SelectableBooth implements SelectableItem {

    public abstract String getPlanId();

    /**
     * The plans the booth is linked to, the one it is drawn on included.
     */
    public abstract List<Plan> getLinkedPlans();

    @Override
    public SelectType getSelectType() {
        return SelectType.BOOTH;
    }

    @Override
    public String getMapId() {
        return getPlanId();
    }

    @Override
    public List<Plan> getPlansWithoutCurrentMapId(String mapId) {
        List<Plan> plans = new ArrayList<>();
        for (Plan plan : getLinkedPlans()) {
            if (!plan.getId().equals(mapId))
                plans.add(plan);
        }
        return plans;
    }
}
