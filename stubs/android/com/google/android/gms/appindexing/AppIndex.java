/*
 * Stand-in for App Indexing's AppIndex (com.google.android.gms:play-services-appindexing, not served
 * here). The app only adds AppIndex.API to a GoogleApiClient and calls no App Indexing method.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {
    public static final Api API = new Api();
}
