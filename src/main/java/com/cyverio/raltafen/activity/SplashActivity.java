/*
 * Shows the launch screen, records marketing data and first-launch conversions, then sends the
 * user to the next screen. When the activity is the task root, onStart reads any pending Firebase
 * dynamic link into Booking's static UTM fields and logs an event. Meanwhile setupViews starts a
 * thread that loads the serviced airports and tries a silent login. A timer task fires 1.5 seconds
 * later and shares splashLock with that thread, so while the thread holds the permit the timer
 * cannot choose between the agreement, map and login screens. Rebook extras from the launching
 * intent are copied onto the next screen's intent.
 */
package com.cyverio.raltafen.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import butterknife.BindView;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.cyverio.raltafen.LoginManager;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.model.bookingcontext.Booking;
import com.cyverio.raltafen.util.TrackingUtil;
import com.cyverio.raltafen.webservice.GetServicedAirports;
import com.raltafen.util.Utils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

public class SplashActivity extends BookingActivity {

    /**
     * Filled in by view binding; onStart still checks it for null before animating.
     */
    @BindView(R.id.logo) ImageView logo;

    /**
     * Single permit shared by the startup thread and the timer task, so routing never runs while
     * the airport request and login attempt hold it.
     */
    Semaphore splashLock = new Semaphore(1);

    /**
     * Read from the intent in setupViews. When true, both routing branches forward the
     * confirmation number, last name, postal code, email and past-trip flag.
     */
    boolean isRebook;

    @Override
    protected int getLayoutContentId() {
        return R.layout.activity_splash;
    }

    @Override
    protected boolean registerForEvents() {
        return false;
    }

    @Override
    protected boolean useDrawerMenu() {
        return false;
    }

    @Override
    protected boolean showContinueButton() {
        return false;
    }

    @Override
    protected boolean useScrollingContainer() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Exit early if this activity is not the task root.
        if (!checkTaskRoot())
            return;

        // Resolves a Firebase dynamic link carried by the current intent. Passing the activity
        // scopes both listeners to it, so they are removed once the activity stops.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(SplashActivity.this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {

                        // A null result means the intent carried no dynamic link, and nothing is
                        // recorded.
                        if(pendingDynamicLinkData != null) {

                            Uri deepLink = pendingDynamicLinkData.getLink();
                            if(deepLink != null) {
                                // Each UTM field is overwritten only when the link supplies that
                                // parameter; otherwise a value stored earlier stays in the static
                                // field.
                                if(deepLink.getQueryParameter("utm_campaign") != null)
                                    Booking.value_utm_campaign = deepLink.getQueryParameter("utm_campaign");
                                if(deepLink.getQueryParameter("utm_medium") != null)
                                    Booking.value_utm_medium = deepLink.getQueryParameter("utm_medium");
                                // Fires when both static fields are set, which can pair a fresh
                                // value with an older one. For example, a link with only
                                // utm_medium still logs if a campaign was stored before.
                                if(Booking.value_utm_campaign != null && Booking.value_utm_medium != null) {
                                    Bundle bundle = new Bundle();
                                    try {
                                        bundle.putString("dynamic_link_campaign", Booking.value_utm_campaign);
                                        bundle.putString("dynamic_link_medium", Booking.value_utm_medium);
                                        bundle.putString("full_link", deepLink.toString() );
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    TrackingUtil.trackEvent("dynamic_link_app_open", bundle);
                                }
                            }
                        }
                    }
                })
                .addOnFailureListener(SplashActivity.this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Resolution errors are only logged, and the rest of onStart runs either
                        // way.
                        Log.w("FIRError", "failure on link", e);

                    }
                });

        // Verify that the logo is still valid.
        if (logo != null)
            Utils.Animation.fadeIn(logo, Utils.Animation.getLongAnimationDuration());

        // Increment the launch count.
        Utils.incrementPreference("pref_launch_count");

        // If this is the first time we were launched, report the first-time user.
        if(!Utils.getPreferences().contains("pref_first_time_user")){
            // Runs on every onStart that passes the task-root check while the pref_first_time_user
            // key is absent from preferences.
            initalizeFirstTimeUser();
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Replaces the stored intent so later getIntent calls, including those in the timer task,
        // read the newest extras. isRebook keeps the value read in setupViews.
        setIntent(intent);
    }

    @Override
    protected void setupViews() {
        // Read before the task-root check, so it is set even when this instance is about to
        // finish.
        isRebook = getIntent().getBooleanExtra("rebook_redirect_from_ecar", false);

        // Exit early if this activity is not the task root.
        if (!checkTaskRoot()) {
            // Reached when checkTaskRoot reports a launcher MAIN intent outside the task root;
            // neither the thread nor the timer is started.
            finish();
            return;
        }

        // Get the list of service airports.
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                // Holds the permit across the airport request and the login attempt. A timer task
                // that arrives while the permit is held blocks until the release at the end.
                splashLock.acquireUninterruptibly();

                // Request the list of airports that we service from the web service.
                GetServicedAirports command = new GetServicedAirports();
                // Limits the airport request to 8 seconds, which caps how long this step can delay
                // routing past the 1.5-second timer.
                command.setTimeoutSeconds(8);
                command.execute(false);

                // Attempt to login the user automatically.
                LoginManager.getInstance().login(false, false);
                splashLock.release();
            }
        });
        thread.start();

        // Wait a moment, then decide which screen to show next.
        Timer timer = new Timer();
        // Runs once on the Timer's own background thread 1500 ms after setupViews, and
        // startActivity is called from that thread.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // If the startup thread still holds the permit, this blocks until the login
                // attempt has finished.
                splashLock.acquireUninterruptibly();

                // After a failed automatic login, populateUserRecord runs first, and then the
                // login state is read again for routing.
                if (!LoginManager.getInstance().isUserLoggedIn())
                    // We failed to login automatically. We set the user record data here so we can populate the login screen.
                    LoginManager.getInstance().populateUserRecord();
                // There are three outcomes. A logged-in user with no stored usage choice who
                // counts as European goes to AgreementActivity, any other logged-in user goes to
                // MapActivity, and everyone else goes to LoginActivity.
                if (LoginManager.getInstance().isUserLoggedIn()) {
                    // Logged in. European users without a usage-sharing choice see the agreement first.
                    if (Utils.getPreference("pref_sahre_anonymous_app_usage", -1) == -1 && Utils.isEuropeanUser())
                        startActivity(new Intent(SplashActivity.this, AgreementActivity.class));
                    else {
                        Intent intent = new Intent(SplashActivity.this, MapActivity.class);
                        // Extras are read from getIntent at this moment, so an intent delivered
                        // through onNewIntent supplies them. Absent string extras are forwarded as
                        // null and an absent past-trip flag as false.
                        if (isRebook) {
                            intent.putExtra("rebook_redirect_from_ecar", true);
                            intent.putExtra("extra_confirmation_number", getIntent().getStringExtra("extra_confirmation_number"));
                            intent.putExtra("extra_last_name", getIntent().getStringExtra("extra_last_name"));
                            intent.putExtra("extra_postal_code", getIntent().getStringExtra("extra_postal_code"));
                            intent.putExtra("extra_email", getIntent().getStringExtra("extra_email"));
                            intent.putExtra("rebook_past_trip", getIntent().getBooleanExtra("rebook_past_trip", false));
                        }
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    // Same six rebook extras as the map branch, so LoginActivity receives the
                    // identical rebook context.
                    if (isRebook) {
                        intent.putExtra("rebook_redirect_from_ecar", true);
                        intent.putExtra("extra_confirmation_number", getIntent().getStringExtra("extra_confirmation_number"));
                        intent.putExtra("extra_last_name", getIntent().getStringExtra("extra_last_name"));
                        intent.putExtra("extra_postal_code", getIntent().getStringExtra("extra_postal_code"));
                        intent.putExtra("extra_email", getIntent().getStringExtra("extra_email"));
                        intent.putExtra("rebook_past_trip", getIntent().getBooleanExtra("rebook_past_trip", false));
                    }
                    startActivity(intent);
                }

                splashLock.release();
            }
        }, 1500L);
    }
    /**
     * Verifies that this is the launcher activity (task root).
     * @return  true if this is the launcher activity.
     */
    protected boolean checkTaskRoot() {
        // A launcher MAIN intent must arrive at the task root.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN))
            return false;
        else
            return true;
    }

    /**
     * Takes actions related to customer acquisition, fired on the first launch ever.
     */
    private void initalizeFirstTimeUser() {
        // Report our conversion to Google Ad Words.
        AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL", "1.00", true);

    }
}
