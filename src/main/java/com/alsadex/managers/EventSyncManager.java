/*
 * Downloads an event's data from the event server into the event's database. sync fetches the full
 * init data, and readModules walks its modules array, storing a Module row per module and handing
 * each module object to a mapper chosen by its tp value. EventDownloader reuses fetch and
 * readModules for incremental updates. The last update time is set after a successful store and
 * zeroed by reset; preSync checks it to know whether data is present. fetch turns network failures
 * and known server error codes into checked exceptions.
 */
package com.alsadex.managers;

import com.alsadex.Application;
import com.alsadex.auth.AccountStore;
import com.alsadex.dao.DaoSession;
import com.alsadex.exceptions.ExpiredTokenException;
import com.alsadex.exceptions.GoomeoException;
import com.alsadex.exceptions.MissingTokenException;
import com.alsadex.exceptions.UnknownEventException;
import com.alsadex.mappers.exception.V4ServerException;
import com.alsadex.mappers.json.ModuleMapper;
import com.alsadex.mappers.module.LeadsModuleMapper;
import com.alsadex.mappers.module.LnsModuleMapper;
import com.alsadex.mappers.module.MapHDMobilModuleMapper;
import com.alsadex.mappers.module.MapModuleMapper;
import com.alsadex.mappers.module.MediaModuleMapper;
import com.alsadex.mappers.module.profile.ProfileMapper;
import com.alsadex.models.Module;
import com.alsadex.requesters.exceptions.NetworkException;
import com.alsadex.requesters.v4.EventApi;
import com.alsadex.utils.JsonMappers;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import de.greenrobot.dao.AbstractDao;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fetches an event's data from the event server into the event's database: each module of the
 * data goes to the mapper of its type ("tp").
 */
public class EventSyncManager {

    private static final EventSyncManager INSTANCE = new EventSyncManager();

    public static EventSyncManager getInstance() {
        return INSTANCE;
    }

    /**
     * Empties the event's data.
     */
    public void reset(long eventId) {
        // Empties every table of the event and zeroes its last update time, so preSync reports no
        // data and the next update asks for changes since 0.
        for (AbstractDao<?, ?> dao : Application.getInstance().getDaoSession(eventId).getAllDaos())
            dao.deleteAll();
        Application.getInstance().setLastUpdate(eventId, 0L);
    }

    public boolean initElements(long eventId) throws GoomeoException, NetworkException {
        return sync(eventId, true);
    }

    /**
     * Fetches the event's whole data, the mappers replacing existing rows or only inserting.
     */
    public boolean sync(final long eventId, boolean replaceExisting) throws GoomeoException, NetworkException {
        final String token = AccountStore.getToken(Application.getInstance(), eventId);
        // Taken before the request but stored only after readModules succeeds; any thrown
        // exception leaves the previous time in place.
        long fetchedAt = System.currentTimeMillis();
        Response response = fetch(new ApiCall() {
            @Override
            public Response run(EventApi api) {
                return api.getInit(eventId, token);
            }
        });
        readModules(eventId, response, replaceExisting);
        Application.getInstance().setLastUpdate(eventId, fetchedAt);
        return true;
    }

    /**
     * @return whether the event holds fetched data to work with
     */
    public boolean preSync(long eventId) {
        return Application.getInstance().getLastUpdate(eventId) > 0;
    }

    /**
     * Lets fetch apply one error mapping to any EventApi call, each run against a fresh EventApi
     * from the app's rest adapter.
     */
    interface ApiCall {
        Response run(EventApi api);
    }

    /**
     * Runs a call to the event server; a server out of reach and the server's answers on the event
     * and its token become exceptions, other failed answers stay RetrofitErrors.
     */
    Response fetch(ApiCall call) throws UnknownEventException, MissingTokenException, ExpiredTokenException, NetworkException {
        try {
            return call.run(Application.getInstance().getRestAdapter().create(EventApi.class));
        } catch (RetrofitError e) {
            // Retrofit gives network errors an IOException cause, which is passed on inside
            // NetworkException.
            if (e.getKind() == RetrofitError.Kind.NETWORK)
                throw new NetworkException((IOException) e.getCause());
            // The code comes from the error field of the failed answer's JSON body. Without a
            // response, or with an unknown code, the original RetrofitError is rethrown.
            String error = e.getResponse() == null ? null : errorOf(e.getResponse());
            if ("unknown_event".equals(error))
                throw new UnknownEventException(error);
            if ("missing_token".equals(error))
                throw new MissingTokenException(error);
            if ("expired_token".equals(error))
                throw new ExpiredTokenException(error);
            throw e;
        }
    }

    private static String errorOf(Response response) {
        try {
            // With asText(null), a missing error field yields null instead of throwing, and
            // unreadable bodies also give null.
            return JsonMappers.getObjectMapper().readTree(response.getBody().in()).path("error").asText(null);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Stores the modules of a data answer: a row per module, then the module's own tables.
     */
    void readModules(long eventId, Response response, boolean replaceExisting) throws GoomeoException, NetworkException {
        DaoSession session = Application.getInstance().getDaoSession(eventId);
        ObjectMapper objectMapper = JsonMappers.getObjectMapper();
        try {
            // The whole body is read into a tree first, so a top-level error field stops the store
            // before any row is written.
            JsonNode root = objectMapper.readTree(response.getBody().in());
            if (root.hasNonNull("error"))
                throw new V4ServerException(root.get("error").asText());
            // A stored module keeps its position; a new one goes after the others.
            int position = (int) session.getModuleDao().count();
            for (JsonNode node : root.path("modules")) {
                String id = node.path("id").asText(null);
                String type = node.path("tp").asText(null);
                // For example, with 5 stored modules, two new ids get positions 5 and 6, while a
                // known id keeps its stored position.
                Module stored = session.getModuleDao().load(id);
                // A module without an id gets no Module row but still reaches its mapper.
                if (id != null)
                    session.getModuleDao().insertOrReplace(new Module(id, type, node.path("name").asText(null), stored != null ? stored.getPosition() : position++));
                // Every mapper gets the body's length as its download tag. A missing or unlisted
                // tp gives no mapper, so that module's own tables are skipped.
                ModuleMapper mapper = createMapper(type, response.getBody().length(), session, eventId, replaceExisting);
                if (mapper != null) {
                    // Mappers expect the parser on the module object's opening brace, so the new
                    // tree parser is advanced once before parse.
                    JsonParser parser = node.traverse(objectMapper);
                    parser.nextToken();
                    mapper.parse(parser);
                }
            }
        } catch (IOException e) {
            throw new NetworkException(e);
        }
    }

    /**
     * Picks a mapper by tp, each built with the same tag, session, event and replace flag, and
     * returns null for any other value, including null.
     */
    private static ModuleMapper createMapper(String type, long downloadTag, DaoSession session, long eventId, boolean replaceExisting) {
        if ("leads".equals(type))
            return new LeadsModuleMapper(downloadTag, session, eventId, replaceExisting);
        if ("maphdmobil".equals(type))
            return new MapHDMobilModuleMapper(downloadTag, session, eventId, replaceExisting);
        if ("lns".equals(type))
            return new LnsModuleMapper(downloadTag, session, eventId, replaceExisting);
        if ("map".equals(type))
            return new MapModuleMapper(downloadTag, session, eventId, replaceExisting);
        if ("profile".equals(type))
            return new ProfileMapper(downloadTag, session, eventId, replaceExisting);
        if ("media".equals(type))
            return new MediaModuleMapper(downloadTag, session, eventId, replaceExisting);
        return null;
    }
}
