/*
 * Caches a server-issued security key and its issue time in preferences, behind one shared
 * instance. getAuthToken checks freshness through isTokenValid. When the key is stale, it runs
 * GetToken under a lock with a second check, so that callers racing on a stale key start only one
 * fetch. It then reads whatever key is stored once execute returns.
 */
package com.raltafen;

import com.raltafen.util.Utils;
import com.raltafen.webservice.GetToken;
import com.raltafen.webservice.response.GetTokenResponse;

public class AuthTokenManager {
    private static final String PREF_TOKEN = "pref_token";
    private static final String PREF_TOKEN_DATE = "pref_token_date";
    // tokens are considered valid for 18 minutes
    private static final long TOKEN_EXPIRE_TIME = 1080000L;

    private static AuthTokenManager ourInstance = new AuthTokenManager();
    private final Object tokenLock = new Object();

    public static AuthTokenManager getInstance() {
        return ourInstance;
    }

    private AuthTokenManager() {
    }

    /**
     * The saved date is later subtracted from System.currentTimeMillis, so getTokenDate must be
     * epoch milliseconds.
     */
    public void setAuthTokenResponse(GetTokenResponse res) {
        Utils.savePreference(PREF_TOKEN, res.getSecurityKey());
        Utils.savePreference(PREF_TOKEN_DATE, res.getTokenDate());
    }

    public String getAuthToken() {

        // verify the token is valid before sending the latest one
        if(!isTokenValid()) {
            synchronized (tokenLock) {
                // Re-checked inside the lock because another thread may have refreshed the key
                // while this one waited.
                if(!isTokenValid()) {
                    new GetToken().execute(false);
                }
            }
        }

        return Utils.getPreference(PREF_TOKEN, null);
    }

    public boolean isTokenValid() {

        String token = Utils.getPreference(PREF_TOKEN, null);
        // A missing date defaults to 0, so the offset becomes the whole current epoch time, far
        // past the limit. An absent date therefore reads as expired.
        long tokenDate = Utils.getPreference(PREF_TOKEN_DATE, (long) 0);
        long offset = System.currentTimeMillis() - tokenDate;

        // A null key is never valid. A date in the future gives a negative offset and counts as
        // valid.
        return token != null && offset < TOKEN_EXPIRE_TIME;
    }
}
