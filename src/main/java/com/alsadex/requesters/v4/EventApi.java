package com.alsadex.requesters.v4;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The event server's data of an event. The token may be null for a public event.
 */
public interface EventApi {

    @GET("/events/{eventId}/init")
    Response getInit(@Path("eventId") long eventId, @Header("X-Token") String token);

    @GET("/events/{eventId}/update")
    Response getUpdate(@Path("eventId") long eventId, @Query("since") long since, @Header("X-Token") String token);
}
