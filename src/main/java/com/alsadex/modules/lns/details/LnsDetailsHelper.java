/*
 * Builds the argument bundle that LnsDetailsFragment reads, keeping the entity id under the one
 * key both classes share.
 */
package com.alsadex.modules.lns.details;

import android.os.Bundle;

import com.alsadex.models.LnsEntity;

public final class LnsDetailsHelper {

    static final String ARG_ENTITY_ID = "key_lns_entity_id";

    private LnsDetailsHelper() {
    }

    /**
     * Only the id is stored, and the detail screen loads the entity again from it.
     */
    public static Bundle createArguments(LnsEntity entity) {
        return createArguments(entity.getId());
    }

    public static Bundle createArguments(String entityId) {
        Bundle args = new Bundle();
        args.putString(ARG_ENTITY_ID, entityId);
        return args;
    }
}
