package com.alsadex.common.upload;

import android.content.Context;

import com.alsadex.Application;
import com.alsadex.dao.UploadTaskDao;
import com.alsadex.models.UploadTask;
import com.alsadex.requesters.v4.UploadApi;

import java.nio.charset.Charset;

import de.greenrobot.dao.query.QueryBuilder;
import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;
import util.log.Logger;

/**
 * Uploads of the current event waiting to be sent to the event server, kept in the user's database
 * of the event. A task leaves the queue once the server has it; one whose sending failed waits
 * RETRY_DELAY before it is due again.
 */
public class UploadQueue {

    /** Setting: whether uploads may go over a mobile network. */
    public static final String PREF_MOBILE_UPLOAD = "mobile_upload";
    public static final long RETRY_DELAY = 15 * 60 * 1000L;

    private static final UploadQueue INSTANCE = new UploadQueue();

    public static UploadQueue getInstance() {
        return INSTANCE;
    }

    /**
     * Queues a JSON body for the event server.
     */
    public void add(String json) {
        getDao().insert(new UploadTask(null, json, 0L));
    }

    /**
     * @return whether tasks are due to be sent
     */
    public boolean hasPendingTasks() {
        return getDueTasks().count() > 0;
    }

    /**
     * @return whether tasks wait, due or not
     */
    public boolean hasTasks() {
        return getDao().count() > 0;
    }

    public boolean isMobileUploadAllowed() {
        return Application.getInstance().getSharedPreferences().getBoolean(PREF_MOBILE_UPLOAD, false);
    }

    public void uploadOverWifi(Context context) {
        sendDueTasks();
    }

    public void uploadOverMobile(Context context) {
        sendDueTasks();
    }

    private synchronized void sendDueTasks() {
        long eventId = Application.getInstance().getCurrentEventId();
        UploadApi api = Application.getInstance().getRestAdapter().create(UploadApi.class);
        for (UploadTask task : getDueTasks().list()) {
            try {
                api.upload(eventId, new TypedByteArray("application/json", task.getJson().getBytes(Charset.forName("UTF-8"))));
                getDao().delete(task);
            } catch (RetrofitError e) {
                Logger.error(e, "Upload %d failed, it waits for a retry", task.getId());
                task.setRetryAt(System.currentTimeMillis() + RETRY_DELAY);
                getDao().update(task);
            }
        }
    }

    private QueryBuilder<UploadTask> getDueTasks() {
        return getDao().queryBuilder().where(UploadTaskDao.Properties.RetryAt.le(System.currentTimeMillis()))
                .orderAsc(UploadTaskDao.Properties.Id);
    }

    private UploadTaskDao getDao() {
        return Application.getInstance().getUserDaoSession(Application.getInstance().getCurrentEventId()).getUploadTaskDao();
    }
}
