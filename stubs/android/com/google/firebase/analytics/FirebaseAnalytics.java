/*
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics, not served here). The app
 * only reports to it and never reads anything back, so nothing is recorded or sent.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
    }

    public void setUserId(String id) {
    }

    public void setUserProperty(String name, String value) {
    }

    public void resetAnalyticsData() {
    }
}
