package com.alsadex.data.sources;

import com.alsadex.Application;
import com.alsadex.dao.MediaItemDao;
import com.alsadex.data.requests.EventAccountRequest;
import com.alsadex.models.MediaItem;
import com.alsadex.models.MediaModule;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * A media module of an event and its pages, read from the event's data: a page per kind of the
 * media without a category ("picture", "movie", "other", in that order), then a page per category.
 */
public class MediaDataSource extends EventAccountRequest {

    private static final String[] KINDS = {"picture", "movie", "other"};

    private final String moduleId;

    public MediaDataSource(long eventId, String moduleId) {
        super(eventId, eventId);
        this.moduleId = moduleId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public MediaModule getModule() {
        return Application.getInstance().getDaoSession(getEventId()).getMediaModuleDao().load(moduleId);
    }

    public List<String> getPageTypes() {
        List<String> pageTypes = new ArrayList<String>();
        for (String kind : KINDS)
            if (!getMedia(kind).isEmpty())
                pageTypes.add(kind);
        for (MediaItem item : items().where(MediaItemDao.Properties.Category.isNotNull()).list())
            if (!pageTypes.contains(item.getCategory()))
                pageTypes.add(item.getCategory());
        return pageTypes;
    }

    public boolean isCategoryPage(String pageType) {
        return items().where(MediaItemDao.Properties.Category.eq(pageType)).count() > 0;
    }

    /**
     * The media of a page: of the category, or of the kind and without a category.
     */
    public List<MediaItem> getMedia(String pageType) {
        if (isCategoryPage(pageType))
            return items().where(MediaItemDao.Properties.Category.eq(pageType)).list();
        return items().where(MediaItemDao.Properties.Type.eq(pageType), MediaItemDao.Properties.Category.isNull()).list();
    }

    private QueryBuilder<MediaItem> items() {
        return Application.getInstance().getDaoSession(getEventId()).getMediaItemDao().queryBuilder()
                .where(MediaItemDao.Properties.MediaModuleId.eq(moduleId)).orderAsc(MediaItemDao.Properties.Position);
    }
}
