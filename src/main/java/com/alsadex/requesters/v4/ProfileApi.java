package com.alsadex.requesters.v4;

import retrofit.client.Response;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedFile;

/**
 * The user's profile on the event server. A null picture sends only the delete flag.
 */
public interface ProfileApi {

    @Multipart
    @POST("/profile/{eventId}/picture")
    Response updateProfilePicture(@Path("eventId") String eventId, @Part("picture") TypedFile picture,
                                  @Part("delete_photo") TypedByteArray deletePhoto);
}
