package com.alsadex.managers.data;

import com.alsadex.Application;
import com.alsadex.dao.EncounterDao;
import com.alsadex.models.Encounter;

/**
 * The cards of the current event's user, the user's own card among them.
 */
public class EncounterManager {

    private static final EncounterManager INSTANCE = new EncounterManager();

    public static EncounterManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the user's own card, null when there is none yet
     */
    public Encounter getMyCard() {
        return dao().queryBuilder().where(EncounterDao.Properties.MyCarte.eq(true)).unique();
    }

    /**
     * Stores the card, as the user's own card or not.
     */
    public void save(Encounter encounter, boolean myCard) {
        encounter.setMyCarte(myCard);
        dao().insertOrReplace(encounter);
    }

    private EncounterDao dao() {
        return Application.getInstance().getUserDaoSession(Application.getInstance().getCurrentEventId()).getEncounterDao();
    }
}
