/*
 * Reads module rows from each event's database. getModule looks one up by id in the current event,
 * and getModules lists a given event's modules by ascending position. One shared instance exists,
 * and the protected constructor lets subclasses exist.
 */
package com.alsadex.data.store.managers;

import com.alsadex.Application;
import com.alsadex.dao.ModuleDao;
import com.alsadex.data.manager.impl.DataManager;
import com.alsadex.models.Module;

import java.util.List;

/**
 * The modules of the events, as their init data lists them.
 */
public class ModuleManager extends DataManager {

    private static final ModuleManager INSTANCE = new ModuleManager();

    protected ModuleManager() {
    }

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    /**
     * A module of the current event.
     */
    public Module getModule(String id) {
        return Application.getInstance().getDaoSession(Application.getInstance().getCurrentEventId()).getModuleDao().load(id);
    }

    /**
     * Positions are assigned when modules are stored, so newly seen modules list last.
     */
    public List<Module> getModules(long eventId) {
        return Application.getInstance().getDaoSession(eventId).getModuleDao().queryBuilder()
                .orderAsc(ModuleDao.Properties.Position).list();
    }
}
