package com.alsadex.requesters.v4;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.mime.TypedOutput;

/**
 * Where queued uploads of an event go on the event server.
 */
public interface UploadApi {

    @POST("/uploads/{eventId}")
    Response upload(@Path("eventId") long eventId, @Body TypedOutput json);
}
