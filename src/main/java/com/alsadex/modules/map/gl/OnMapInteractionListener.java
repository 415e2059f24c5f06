package com.alsadex.modules.map.gl;

import com.alsadex.models.LnsEntity;

public interface OnMapInteractionListener {

    void onEntityClick(LnsEntity entity);

    void onItemClick(SelectableItem item);

    /**
     * A tap on the map outside every item.
     */
    void onMapClick();

    void onMapChanged(String newMapId);
}
