/*
 * Reads a plan-map module's JSON tree and writes its plans, each plan's booths with their links,
 * its POIs and its walkable graph. With replaceExisting, every plan stored under the module id is
 * deleted first, together with its booths and POIs, before any new row is written. Plans are then
 * handled in array order: the plan row goes first, and its booths, POIs and path graph follow, all
 * keyed by the plan's id. The method returns the parsed tree itself rather than a model object.
 */
package com.alsadex.mappers.module;

import com.alsadex.dao.BoothLinkDao;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.GEBoothDao;
import com.alsadex.dao.PlanDao;
import com.alsadex.dao.PoiDao;
import com.alsadex.entities.PathFindingStep;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.mappers.json.ModuleMapper;
import com.alsadex.models.BoothLink;
import com.alsadex.models.GEBooth;
import com.alsadex.models.Plan;
import com.alsadex.models.Poi;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;


/**
 * Maps a plan-map module: its plans, each with its booths (and what they link to), its POIs and
 * its walkable paths.
 */
public class MapModuleMapper extends ModuleMapper {

    public MapModuleMapper(long downloadTag, DaoSession daoSession, long eventId, boolean replaceExisting) {
        super(downloadTag, daoSession, eventId, replaceExisting);
    }

    @Override
    public Object parse(JsonParser parser) throws MapperException {
        JsonNode module = readTree(parser);
        // A replaced module keeps only the plans, booths and POIs of its new data.
        if (replaceExisting) {
            // The old plan's booths and POIs are found through its id, so they are deleted before
            // the plan row itself. Booth links and path graphs are left to the per-plan writes
            // below.
            for (Plan old : daoSession.getPlanDao().queryBuilder().where(PlanDao.Properties.ModuleId.eq(module.path("id").asText())).list()) {
                daoSession.getGEBoothDao().deleteInTx(daoSession.getGEBoothDao().queryBuilder().where(GEBoothDao.Properties.PlanId.eq(old.getId())).list());
                daoSession.getPoiDao().deleteInTx(daoSession.getPoiDao().queryBuilder().where(PoiDao.Properties.PlanId.eq(old.getId())).list());
                daoSession.getPlanDao().delete(old);
            }
        }
        for (JsonNode plan : module.path("plans")) {
            String planId = plan.path("id").asText();
            daoSession.getPlanDao().insertOrReplace(new Plan(planId, module.path("id").asText(), plan.path("name").asText(null), plan.path("echelle").asText(null)));
            for (JsonNode booth : plan.path("booths"))
                parseBooth(booth, planId);
            for (JsonNode poi : plan.path("pois")) {
                // Coordinates are narrowed from double to float, and a missing x or y reads as 0.
                daoSession.getPoiDao().insertOrReplace(new Poi(poi.path("id").asText(), planId, poi.path("name").asText(null),
                        (float) poi.path("x").asDouble(), (float) poi.path("y").asDouble(),
                        poi.path("iconEnabled").asText(null), poi.path("iconDisabled").asText(null)));
            }
            // The "paths" subtree is kept whole as its JSON text rather than split into rows, and
            // it is written only when the plan has one.
            if (plan.has("paths"))
                daoSession.getPathFindingStepDao().insertOrReplace(new PathFindingStep(planId, plan.get("paths").toString()));
        }
        return module;
    }

    /**
     * A booth links to entities ("entities") and to plans ("plans") by id; its links are replaced.
     */
    private void parseBooth(JsonNode booth, String planId) {
        String id = booth.path("id").asText();
        daoSession.getGEBoothDao().insertOrReplace(new GEBooth(id, booth.path("name").asText(null), planId,
                (float) booth.path("x").asDouble(), (float) booth.path("y").asDouble(),
                (float) booth.path("width").asDouble(), (float) booth.path("height").asDouble()));
        // Clearing every link of this booth id before inserting keeps a re-imported booth from
        // collecting duplicate links. The delete runs as one query and does not detach already
        // loaded link objects from the session.
        daoSession.getBoothLinkDao().queryBuilder().where(BoothLinkDao.Properties.BoothId.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();
        // Each id in "entities" becomes a link with only its entity side set, and each id in
        // "plans" a link with only its plan side set. The first constructor argument is passed as
        // null.
        for (JsonNode entity : booth.path("entities"))
            daoSession.getBoothLinkDao().insert(new BoothLink(null, id, entity.asText(), null));
        for (JsonNode plan : booth.path("plans"))
            daoSession.getBoothLinkDao().insert(new BoothLink(null, id, null, plan.asText()));
    }
}
