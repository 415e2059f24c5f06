package com.alsadex.mappers.module.profile;

import com.alsadex.dao.DaoSession;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.mappers.json.ModuleMapper;
import com.alsadex.models.AuthLogin;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.Profile;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;


/**
 * Maps the profile module of the event data (the labels of its sign-in screen) and, after a
 * sign-in, the server's profile answer: its structure and its user.
 */
public class ProfileMapper extends ModuleMapper {

    public ProfileMapper(long downloadTag, DaoSession daoSession, long eventId, boolean replaceExisting) {
        super(downloadTag, daoSession, eventId, replaceExisting);
    }

    @Override
    public Object parse(JsonParser parser) throws MapperException {
        JsonNode node = readTree(parser);
        JsonNode auth = node.path("auth");
        AuthLogin authLogin = new AuthLogin(node.path("id").asText(), auth.path("description").asText(null),
                auth.path("submit").asText(null), auth.path("login").asText(null), auth.path("password").asText(null),
                auth.path("guest").asText(null), auth.path("guestAllowed").asBoolean(), auth.path("profil").asBoolean());
        daoSession.getAuthLoginDao().insertOrReplace(authLogin);
        return authLogin;
    }

    /**
     * @param profile the profile to fill, null for the event's own
     */
    public Profile parseStructure(JsonParser parser, Profile profile) throws MapperException {
        JsonNode node = readTree(parser);
        profile = profile == null ? eventProfile() : profile;
        profile.setPhotoProfile(node.path("photo").asBoolean());
        daoSession.getProfileDao().insertOrReplace(profile);
        return profile;
    }

    /**
     * Stores the user as an entity and makes it the profile's user.
     *
     * @param profile the profile to fill, null for the event's own
     */
    public LnsEntity parseUser(JsonParser parser, Profile profile) throws MapperException {
        JsonNode node = readTree(parser);
        LnsEntity user = new LnsEntity(node.path("id").asText(), node.path("name").asText(null), node.path("name2").asText(null),
                node.path("title").asText(null), node.path("description").asText(null), null, null);
        daoSession.getLnsEntityDao().insertOrReplace(user);
        profile = profile == null ? eventProfile() : profile;
        profile.setUserId(user.getId());
        daoSession.getProfileDao().insertOrReplace(profile);
        return user;
    }

    private Profile eventProfile() {
        Profile profile = daoSession.getProfileDao().load(eventId);
        return profile == null ? new Profile(eventId) : profile;
    }
}
