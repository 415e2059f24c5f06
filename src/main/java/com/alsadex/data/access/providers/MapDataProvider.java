package com.alsadex.data.access.providers;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.GEBoothDao;
import com.alsadex.dao.PlanDao;
import com.alsadex.dao.PoiDao;
import com.alsadex.data.manager.impl.DataManager;
import com.alsadex.models.GEBooth;
import com.alsadex.models.Plan;
import com.alsadex.models.Poi;

import java.util.List;

/**
 * Gives the plan-map screen its plans, booths and POIs from the event's database.
 */
public class MapDataProvider extends DataManager {

    private final DaoSession daoSession;

    public MapDataProvider(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * The plan with the given id, or the module's first plan when the id is null.
     */
    public Plan getPlan(String moduleId, String planId) {
        if (planId != null)
            return daoSession.getPlanDao().load(planId);
        return daoSession.getPlanDao().queryBuilder().where(PlanDao.Properties.ModuleId.eq(moduleId)).limit(1).unique();
    }

    public List<GEBooth> getBooths(String planId) {
        return daoSession.getGEBoothDao().queryBuilder().where(GEBoothDao.Properties.PlanId.eq(planId)).list();
    }

    public List<Poi> getPois(String planId) {
        return daoSession.getPoiDao().queryBuilder().where(PoiDao.Properties.PlanId.eq(planId)).list();
    }
}
