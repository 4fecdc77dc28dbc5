package com.raltafen.webservice.response;

public final class GetTokenResponse
{
    private String  securityKey;

    private String  createDateTimeUTC; // the numeric time is wrapped in parentheses

    /**
     * Parses out the number (as determined by unix time) in the string
     * @return The server time in long form
     */
    public long getTokenDate() {

        return Long.parseLong(createDateTimeUTC.substring(
                createDateTimeUTC.indexOf('(') + 1,
                createDateTimeUTC.indexOf(')')));
    }

    /**
     * The actual security token used to authenticate our next call(s)
     * @return The token or null if none
     */
    public String getSecurityKey() {
        return securityKey;
    }
}
