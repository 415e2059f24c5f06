package com.alsadex.mappers.json;

import com.alsadex.dao.DaoSession;
import com.alsadex.mappers.exception.MapperException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

/**
 * Maps one module object of the event data, the parser standing on its opening brace, into the
 * event's database.
 */
public abstract class ModuleMapper {

    protected final long downloadTag;
    protected final DaoSession daoSession;
    protected final long eventId;
    protected final boolean replaceExisting;

    protected ModuleMapper(long downloadTag, DaoSession daoSession, long eventId, boolean replaceExisting) {
        this.downloadTag = downloadTag;
        this.daoSession = daoSession;
        this.eventId = eventId;
        this.replaceExisting = replaceExisting;
    }

    public abstract Object parse(JsonParser parser) throws MapperException;

    /**
     * Reads the value the parser stands on whole.
     */
    protected static JsonNode readTree(JsonParser parser) throws MapperException {
        try {
            return parser.readValueAsTree();
        } catch (IOException e) {
            throw new MapperException(e);
        }
    }
}
