/*
 * Reads a media module's JSON and stores the module row with its page-name fields. With
 * replaceExisting it clears the module's earlier media, then stores one media row for each element
 * of "media". Each row records its zero-based index in that array, so the source order survives
 * storage.
 */
package com.alsadex.mappers.module;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.MediaItemDao;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.mappers.json.ModuleMapper;
import com.alsadex.models.MediaItem;
import com.alsadex.models.MediaModule;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;


/**
 * Maps a media module (its page names and its media) into the media tables.
 */
public class MediaModuleMapper extends ModuleMapper {

    public MediaModuleMapper(long downloadTag, DaoSession daoSession, long eventId, boolean replaceExisting) {
        super(downloadTag, daoSession, eventId, replaceExisting);
    }

    @Override
    public Object parse(JsonParser parser) throws MapperException {
        JsonNode node = readTree(parser);
        MediaModule module = new MediaModule(node.path("id").asText(), node.path("name").asText(null),
                node.path("pictureName").asText(null), node.path("movieName").asText(null), node.path("fileName").asText(null));
        daoSession.getMediaModuleDao().insertOrReplace(module);
        // A replaced module keeps only the media of its new data.
        if (replaceExisting)
            daoSession.getMediaItemDao().deleteInTx(daoSession.getMediaItemDao().queryBuilder().where(MediaItemDao.Properties.MediaModuleId.eq(module.getId())).list());
        // Positions count from 0 in array order, whatever the items' ids are; for example, the
        // third element of "media" stores position 2.
        int position = 0;
        for (JsonNode m : node.path("media")) {
            daoSession.getMediaItemDao().insertOrReplace(new MediaItem(m.path("id").asText(), module.getId(),
                    m.path("type").asText(null), m.path("category").asText(null), m.path("title").asText(null), position++));
        }
        return module;
    }
}
