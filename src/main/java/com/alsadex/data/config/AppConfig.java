package com.alsadex.data.config;

import com.alsadex.Application;
import com.alsadex.dao.LnsEntityDao;
import com.alsadex.data.requests.EventAccountRequest;
import com.alsadex.models.LnsEntity;
import com.alsadex.modules.maphdm.map.MapDataFiles;

import java.util.List;
import java.util.Locale;

/**
 * The settings of a map of an event; the most recently made one is the current one.
 */
public class AppConfig extends EventAccountRequest {

    private static AppConfig instance;

    private final String mapId;

    public AppConfig(long eventId, String mapId) {
        super(eventId, eventId);
        this.mapId = mapId;
        instance = this;
    }

    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * @return the event's entities that stand on the map object
     */
    public List<LnsEntity> getLnsEntities(String geoId) {
        return Application.getInstance().getDaoSession(getEventId()).getLnsEntityDao().queryBuilder()
                .where(LnsEntityDao.Properties.GeoId.eq(Long.parseLong(geoId))).list();
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * @return the folder of the map's unpacked archive
     */
    public String getRawDataPath() {
        return MapDataFiles.getMapFolder(Application.getInstance(), mapId).getPath();
    }
}
