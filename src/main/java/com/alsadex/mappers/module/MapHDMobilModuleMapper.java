/*
 * Reads one map module JSON object from a streaming parser and stores it as a MapHDMobilModule
 * row. When the module carries a non-empty url, it also starts a zip download for it. Known keys
 * fill the entity and unknown keys are skipped whole. A module without an id is dropped and null
 * is returned.
 */
package com.alsadex.mappers.module;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.alsadex.dao.DaoSession;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.mappers.json.ModuleMapper;
import com.alsadex.models.MapHDMobilModule;
import com.alsadex.modules.maphdm.download.ZipDownloader;
import com.alsadex.utils.BooleanUtils;

import java.io.IOException;

import util.log.Logger;

public class MapHDMobilModuleMapper extends ModuleMapper {

    private String zipFileName;
    private int index;
    public MapHDMobilModuleMapper(long downloadTag,
                                  DaoSession daoSession,
                                  long eventId,
                                  boolean replaceExisting) {
        super(downloadTag,
                daoSession,
                eventId,
                replaceExisting);
        // For example, download tag 42 gives the name maphdmobil_zip_file_42.
        zipFileName = "maphdmobil_zip_file_" + this.downloadTag;
        index = 0;
    }

    @Override
    public Object parse(JsonParser parser) throws MapperException {
        return parseMapHDMobil(parser);
    }



    public MapHDMobilModule parseMapHDMobil(JsonParser parser) throws MapperException {
        Logger.info("Parsing MapHDMobil...");
        // With replaceExisting the module table is emptied first, so the insertOrReplace below
        // cannot collide with a row from an earlier download.
        if (replaceExisting) {
            daoSession.getMapHDMobilModuleDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
        }
        try {
            MapHDMobilModule mapHDMobilModule = new MapHDMobilModule();
            while (parser.nextValue() != JsonToken.END_OBJECT) {
                if (parser.getCurrentName() != null) {
                    switch (parser.getCurrentName()) {
                        case "id":
                            mapHDMobilModule.setId(parser.getValueAsString());
                            break;
                        case "tp":
                            mapHDMobilModule.setType(parser.getValueAsString());
                            break;
                        case "name":
                            mapHDMobilModule.setName(parser.getValueAsString());
                            break;
                        case "isAvailable":
                            mapHDMobilModule.setIsAvailable(parser.getValueAsBoolean());
                            break;
                        case "url":
                            mapHDMobilModule.setUrl(parser.getValueAsString());
                            // Only a non-empty url marks the module as ready. A missing, null or
                            // empty url leaves the flag unset, so no download starts.
                            if (!TextUtils.isEmpty(parser.getValueAsString())){
                                mapHDMobilModule.setReadyToDownload(true);
                            }
                            break;
                        default:
                            // skipChildren jumps over the nested objects or arrays of unknown
                            // keys, so the loop resumes at the next key of the module.
                            parser.skipChildren();
                            break;
                    }
                }
            }
            if (mapHDMobilModule.getId() == null) {
                Logger.warn("Found a MapHDMobil Module without ID");
                return null;
            }

            // The download starts before the row is written, with the download tag, module id, url
            // and false. It is reached only when an id was present.
            if (BooleanUtils.isTrue(mapHDMobilModule.getReadyToDownload())) {
                ZipDownloader.download(downloadTag, mapHDMobilModule.getId(), mapHDMobilModule.getUrl(), false);
            }

            if (replaceExisting) {
                daoSession.getMapHDMobilModuleDao().insertOrReplace(mapHDMobilModule);
            } else {
                daoSession.getMapHDMobilModuleDao().insert(mapHDMobilModule);
            }
            Logger.info("MapHDMobil module parsed successfully");

            return mapHDMobilModule;
        } catch (IOException e) {
            // Read errors are rethrown as a MapperException with the cause attached.
            throw new MapperException(e);
        }

    }
}
