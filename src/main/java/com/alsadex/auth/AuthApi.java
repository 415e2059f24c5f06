package com.alsadex.auth;

import com.alsadex.Application;

import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * The event server's sign-in and the signed-in user's profile.
 */
public class AuthApi {

    private static final AuthApi INSTANCE = new AuthApi();

    interface Service {
        @FormUrlEncoded
        @POST("/auth/login")
        LoginAnswer login(@Query("event") long eventId, @Field("login") String login, @Field("password") String password);

        @GET("/auth/profile")
        Response getProfile(@Query("event") long eventId, @Header("X-Token") String token);
    }

    /**
     * The server's answer to a sign-in: a token, or an error code and its message.
     */
    static class LoginAnswer {
        String token;
        String error;
        String message;
    }

    public static AuthApi getInstance() {
        return INSTANCE;
    }

    LoginAnswer login(long eventId, String login, String password) {
        return service().login(eventId, login, password);
    }

    /**
     * The profile of the user signed in to the event: its "structure" and its "user".
     */
    public Response getProfile(long eventId) {
        return service().getProfile(eventId, AccountStore.getToken(Application.getInstance(), eventId));
    }

    private static Service service() {
        return Application.getInstance().getRestAdapter().create(Service.class);
    }
}
