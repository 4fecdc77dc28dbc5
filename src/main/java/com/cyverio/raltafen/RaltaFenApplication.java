/*
 * Application subclass that runs before any app component. It initializes Utils with the
 * environment, loads Joda time data, installs a crash-recording handler and starts analytics.
 * getEnvironment returns the environment that was passed to Utils.init.
 */
package com.cyverio.raltafen;

import android.app.Application;
import android.net.Uri;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.cyverio.raltafen.util.TrackingUtil;
import com.raltafen.util.Utils;

import net.danlew.android.joda.JodaTimeAndroid;

public class RaltaFenApplication extends Application 
{
	private GoogleApiClient mClient;
	private Uri mUrl;
	private String mTitle;
	private String mDescription;
	
	private static Thread.UncaughtExceptionHandler defaultUEH;
	/**
	 * Marks the crash and raises a counter in preferences, then passes the exception on to the
	 * earlier handler so the platform's normal crash handling still runs.
	 */
	private static Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
		
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			Utils.savePreference("pref_app_crashed", true);
			Utils.incrementPreference("pref_crash_count");
			defaultUEH.uncaughtException(thread, ex);
		}
	};

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first, because the crash handler and getEnvironment both rely on Utils.
        Utils.init(this, new RaltaFenEnvironment(this));
        setTheme(R.style.AppTheme);
        
        JodaTimeAndroid.init(this);              
                
        // Captured before the replacement; reading it afterwards would return this class's own
        // handler, and each call would then call itself.
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        // setup handler for uncaught exception 
        Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
        
        mClient = new GoogleApiClient.Builder(this)
        .addApi(AppIndex.API)
        .build();
        
		mUrl = Uri.parse("http://www.airportrides.example");
		mTitle = "Airport Rides";
		mDescription = "Airport Rides Airport Shuttle Service is a nationwide, shared-ride airport shuttle service to and from over 35 airports. Airport Transportation Services include private airport van services, charter van service and CityCab private sedan service.";
		
		TrackingUtil.initializeAnalytics(this);
    }
    
    public static RaltaFenEnvironment getEnvironment() {
        // The cast holds because onCreate passes a RaltaFenEnvironment to Utils.init.
        return (RaltaFenEnvironment) Utils.getEnvironment();
    }
}
