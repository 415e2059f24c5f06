package com.alsadex.requesters.v3.requests;

import com.alsadex.Application;
import com.alsadex.requesters.v3.V3Service;

import java.io.IOException;
import java.io.InputStream;

/**
 * Logs in to the event server; an unreachable server or an error status throws RetrofitError.
 */
public class LoginRequester {

    /**
     * @return the server's answer
     */
    public InputStream login(long eventId, String driver, String login, String password, String badge) throws IOException {
        return Application.getInstance().getRestAdapter().create(V3Service.class)
                .login(eventId, driver, login, password, badge).getBody().in();
    }
}
