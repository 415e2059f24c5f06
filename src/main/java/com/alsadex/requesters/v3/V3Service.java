/*
 * Retrofit interface for the badge login, plus the type a profile answer maps onto. The call
 * returns the raw Response, not a parsed object, so the caller reads the body stream itself and
 * can tell the "ko" text apart from a profile. Because it returns a value instead of taking a
 * Callback, the request runs synchronously on the calling thread.
 */
package com.alsadex.requesters.v3;

import java.util.List;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The event server's badge login. Its answer is the badge holder's profile (LoginResult), or "ko"
 * for a badge it does not know. Null arguments are left out of the query.
 */
public interface V3Service {

    /**
     * The event id fills the path, and the four strings go into the query string of a GET.
     */
    @GET("/v3/events/{eventId}/login")
    Response login(@Path("eventId") long eventId, @Query("driver") String driver, @Query("login") String login,
                   @Query("password") String password, @Query("badge") String badge);

    /**
     * The class has no setters or constructor arguments, so its values come only from code that
     * fills the private fields directly.
     */
    class LoginResult {
        private String ebadge;
        private String company;
        /**
         * A primitive, so an answer without a timestamp leaves it at 0.
         */
        private long timestamp;
        private String firstname;
        private String lastname;
        private String position;
        private String email;
        private String tel;
        private String url;
        /**
         * Stays null when the answer has no bookmarks.
         */
        private List<String> bookmarks;

        public String getEbadge() {
            return ebadge;
        }

        public String getCompany() {
            return company;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getFirstname() {
            return firstname;
        }

        public String getLastname() {
            return lastname;
        }

        public String getPosition() {
            return position;
        }

        public String getEmail() {
            return email;
        }

        public String getTel() {
            return tel;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Returns the held list itself, so a caller's changes to it are seen here.
         */
        public List<String> getBookmarks() {
            return bookmarks;
        }
    }
}
