/*
 * Holds one random UUID string as a session token. The token is created when the singleton is
 * built and replaced each time createSessionToken is called.
 */
package com.raltafen;

import java.util.UUID;

public class SessionManager {

    private static final SessionManager ourInstance = new SessionManager();
    private String sessionToken;

    public static SessionManager getInstance() {
        return ourInstance;
    }

    private SessionManager() {
        createSessionToken();
    }

    public void createSessionToken() {
        sessionToken = UUID.randomUUID().toString();
    }

    public String getSessionToken() {
        return sessionToken;
    }
}
