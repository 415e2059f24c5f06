package com.alsadex.data.auth;

import com.alsadex.Application;
import com.alsadex.auth.AccountStore;
import com.alsadex.dao.DaoSession;
import com.alsadex.data.requests.EventAccountRequest;
import com.alsadex.models.AuthLogin;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.Profile;

import java.util.List;

/**
 * The signed-in profile of an event: the profile the server gave at the last sign-in.
 */
public class ProfileRepository extends EventAccountRequest {

    private ProfileRepository(long eventId) {
        super(eventId, eventId);
    }

    public static ProfileRepository getInstance(long eventId) {
        return new ProfileRepository(eventId);
    }

    private DaoSession session() {
        return Application.getInstance().getDaoSession(getEventId());
    }

    private Profile getProfile() {
        return session().getProfileDao().load(getEventId());
    }

    /**
     * @return the signed-in user, null when no one signed in
     */
    public LnsEntity getCurrentUser() {
        Profile profile = getProfile();
        return profile == null || profile.getUserId() == null ? null : session().getLnsEntityDao().load(profile.getUserId());
    }

    public boolean hasPhotoProfile() {
        Profile profile = getProfile();
        return profile != null && profile.getPhotoProfile();
    }

    /**
     * @return whether the event's sign-in screen lets one go on as a guest
     */
    public boolean isGuestAllowed() {
        List<AuthLogin> authLogins = session().getAuthLoginDao().loadAll();
        return !authLogins.isEmpty() && authLogins.get(0).getGuestAllowed();
    }

    public boolean hasProfileAndConnected() {
        return getCurrentUser() != null && AccountStore.getToken(Application.getInstance(), getEventId()) != null;
    }
}
