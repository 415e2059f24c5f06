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
     * Each link of the booth is to one entity or to one plan.
     */
    public abstract List<BoothLink> getLinks();

    @Override
    public SelectType getSelectType() {
        return SelectType.BOOTH;
    }

    @Override
    public String getMapId() {
        return getPlanId();
    }

    @Override
    public List<LnsEntity> getLnsList() {
        List<LnsEntity> entities = new ArrayList<>();
        for (BoothLink link : getLinks()) {
            if (link.getLnsEntity() != null)
                entities.add(link.getLnsEntity());
        }
        return entities;
    }

    @Override
    public List<Plan> getPlansWithoutCurrentMapId(String mapId) {
        List<Plan> plans = new ArrayList<>();
        for (BoothLink link : getLinks()) {
            if (link.getPlan() != null && !link.getPlan().getId().equals(mapId))
                plans.add(link.getPlan());
        }
        return plans;
    }
}
