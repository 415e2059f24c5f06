/*
 * Reads one module's JSON tree and stores the module row. It then stores one entity row for each
 * element of its "entities" array, each tied to the module by the module's id. When
 * replaceExisting is set, the module's earlier entities are deleted after the module row is
 * written and before the new entities are inserted, so entities dropped from the new data do not
 * remain.
 */
package com.alsadex.mappers.module;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LnsEntityDao;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.mappers.json.ModuleMapper;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.LnsModule;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;


/**
 * Maps a list-and-search module (its entities: exhibitors, people, places) into the Lns tables.
 */
public class LnsModuleMapper extends ModuleMapper {

    public LnsModuleMapper(long downloadTag, DaoSession daoSession, long eventId, boolean replaceExisting) {
        super(downloadTag, daoSession, eventId, replaceExisting);
    }

    @Override
    public Object parse(JsonParser parser) throws MapperException {
        JsonNode node = readTree(parser);
        // path() on a missing field does not throw, and asText(null) turns a missing name into
        // null rather than text.
        LnsModule module = new LnsModule(node.path("id").asText(), node.path("name").asText(null));
        daoSession.getLnsModuleDao().insertOrReplace(module);
        // A replaced module keeps only the entities of its new data.
        if (replaceExisting)
            daoSession.getLnsEntityDao().deleteInTx(daoSession.getLnsEntityDao().queryBuilder().where(LnsEntityDao.Properties.LnsModuleId.eq(module.getId())).list());
        for (JsonNode e : node.path("entities")) {
            daoSession.getLnsEntityDao().insertOrReplace(new LnsEntity(e.path("id").asText(), e.path("name").asText(null),
                    e.path("name2").asText(null), e.path("title").asText(null), e.path("description").asText(null),
                    e.hasNonNull("geoId") ? e.get("geoId").asLong() : null, module.getId()));
        }
        return module;
    }
}
