/*
 * Forwards analytics events to Firebase Analytics through one static instance. initializeAnalytics
 * must run before any trackEvent call, since every overload ends in logEvent on that field.
 * Overloads without a level pass Log.DEBUG, and those without params pass null.
 */
package com.cyverio.raltafen.util;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class TrackingUtil {

    public static FirebaseAnalytics mFirebaseAnalytics;

    public static void initializeAnalytics(Application application){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);
    }

    public static void trackEvent(String event){
        trackEvent(Log.DEBUG, event, null);
    }

    public static void trackEvent(int logLevel, String event){
        trackEvent(logLevel, event, null);
    }

    public static void trackEvent(String event, Bundle params){
        trackEvent(Log.DEBUG, event, params);
    }

    // Every event is logged regardless of the given level.
    public static void trackEvent(int logLevel, String event, Bundle params){
        mFirebaseAnalytics.logEvent(event, params);
    }
}
