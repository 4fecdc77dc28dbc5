/*
 * Holds app-wide credential and channel values, each read once from string resources when the
 * class first loads.
 */
package com.cyverio.raltafen;

import com.raltafen.util.Utils;

public class Constants {

    public static final String TOKEN_IDENTIFIER = Utils.getString(R.string.APPLICATION_TOKEN_IDENTIFIER);
    public static final String TOKEN_PW = Utils.getString(R.string.APPLICATION_TOKEN_PW);
    public static final String CHANNEL_ID = Utils.getString(R.string.APPLICATION_CHANNEL_ID);

}
