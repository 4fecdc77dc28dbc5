/*
 * Gives the app's activities a shared lifecycle. onCreate colours the status bar, optionally
 * builds a Google API client, registers with EventBus and calls initializeProperties. It then
 * either relaunches the app after a recorded crash or inflates the layout, binds views and calls
 * setupViews. Subclasses opt into features by overriding the boolean hooks, which onResume,
 * onPause and onDestroy consult again so that EventBus registration and location updates follow
 * the chosen mode. Fixes from the fused provider land in currentLocation, and a missing permission
 * starts a request whose answer returns through onRequestPermissionsResult.
 */
package com.raltafen.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.libraries.places.compat.GeoDataClient;
import com.google.android.libraries.places.compat.Places;
import com.raltafen.R;
import com.raltafen.util.Debug;
import com.cyverio.raltafen.util.TrackingUtil;
import com.raltafen.util.Utils;
import com.raltafen.widget.SaveableStateBooleanView;
import com.raltafen.widget.SaveableStateIntView;
import com.raltafen.widget.SaveableStateStringView;
import com.raltafen.widget.SaveableStateView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * When this flag is set, the next activity created clears it and relaunches the app instead of
     * showing its own layout.
     */
    private static final String PREF_APP_CRASHED = "pref_app_crashed";
    /**
     * Persisted once the rationale dialog has been shown, so later requests go straight to the
     * system prompt.
     */
    private static final String PREF_LOCATION_DIALOG_SHOWN = "pref_location_dialog_shown";
    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_FINE_LOCATION = 1;
    private static final int MY_PERMISSIONS_REQUEST_STORAGE = 2;

    protected GoogleApiClient apiClient;
    protected GeoDataClient mGeoClient;
    protected Location currentLocation;
    /**
     * Maps each bundle key to a view. onSaveInstanceState and onRestoreInstanceState walk this
     * map, storing and restoring each value with the Bundle type that matches the view's class.
     */
    HashMap<String, SaveableStateView> saveableViews = new HashMap<>();
    /**
     * True from onPause until the next onResume.
     */
    boolean isInBackground;

    /**
     * Determines if the activity should register/unregister for Eventbus events
     */
    protected boolean registerForEvents() {
        return true;
    }

    /**
     * Determines if the activity should continue to get Eventbus updates while in background
     * If true, the activity should unregister in onDestroy instead of onPause
     */
    protected boolean getEventsInBackground() {
        return false;
    }

    /**
     * Indicates if the activity should create/manage a google api client and connect
     */
    protected boolean useGoogleApiClient() {
        return false;
    }

    /**
     * Determines if the activity should connect to retrieve device location
     */
    protected boolean useLocation() {
        return false;
    }

    /**
     * The resource id for the content layout (from the root element)
     */
    protected abstract int getLayoutContentId();

    /**
     * Initialize fields/properties required by the acitivity.
     * Only called once
     */
    protected abstract void initializeProperties();

    /**
     * Set up each view once the layout is bound
     */
    protected abstract void setupViews();

    public void startActivityForResult(Intent intent, int requestCode) {
        // A null intent is replaced with an empty one before it reaches the framework.
        if(intent == null)
            intent = new Intent();
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initializeProperties runs before the layout, so setupViews can rely on the fields it
        // sets. The crash check comes last, so the relaunch path skips inflating and binding
        // entirely.
        super.onCreate(savedInstanceState);

        // Logging activity name
        Debug.log(getDebugTag(), "Activity launched");

        // Set status bar color
        if(Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getStatusBarColor());
        }

        // Create API client if specified
        if(useGoogleApiClient()) {
            createGoogleApiClient();
        }

        // Register for EventBus events if specified
        if(registerForEvents() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        initializeProperties();

        // When the crash flag was set, setContentView, binding and setupViews never run for this
        // instance.
        if(!checkForAppCrash())
            setupLayout();
    }

    protected void setupLayout() {
        setContentView(getLayoutContentId());
        ButterKnife.bind(this);
        setupViews();
    }

    protected void restartApp() {
        startActivity(Utils.getLaunchIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    protected boolean checkForAppCrash() {
        // The flag is cleared before relaunching, so the fresh activity does not relaunch again.
        if(Utils.getPreference(PREF_APP_CRASHED, false)) {
            Utils.savePreference(PREF_APP_CRASHED, false);
            restartApp();
            return true;
        }
        return false;
    }

    protected int getStatusBarColor() {
        return Utils.UI.getColor(R.attr.colorStatusBar);
    }

    protected int getMenuItemSelectionColor() {
        return Utils.UI.getColor(R.attr.colorMenuItemSelected);
    }

    /**
     * Returns true only on SUCCESS. A user-resolvable error shows the Play services dialog, whose
     * outcome comes back to onActivityResult under 9111. Any other error shows a toast and
     * finishes the activity.
     */
    protected boolean checkPlayServices() {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if(GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
                showPlayServicesErrorDialog(resultCode);
            }
            else {
                Toast.makeText(this, getString(R.string.google_play_required), Toast.LENGTH_LONG).show();
                finish();
            }
            return false;
        }
        return true;
    }

    protected void showPlayServicesErrorDialog(int statusCode) {
        GoogleApiAvailability.getInstance().getErrorDialog(this, statusCode, 9111).show();
    }

    /**
     * A cancelled Play services dialog finishes the activity. Other results are passed to super
     * only when data is non-null.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9111) {
            if(resultCode == RESULT_CANCELED) {
                Toast.makeText(this, getString(R.string.google_play_required), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        else {
            if(data != null)
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void createGoogleApiClient() {
        // enableAutoManage ties connecting and disconnecting to this activity's lifecycle and
        // sends failures to onConnectionFailed. The Places client is created alongside the API
        // client.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API);
        if(useLocation())
            builder.addApi(LocationServices.API);

        apiClient = builder.build();
        mGeoClient = Places.getGeoDataClient(this);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Updates start only after connecting, because the fused API requests need a connected
        // client.
        if (useLocation()) {
            startLocationUpdates();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Debug.error("Failed connecting to Places API: " + connectionResult.getErrorCode());
    }

    @CallSuper
    @Override
    protected void onResume() {
        super.onResume();
        isInBackground = false;

        // onPause stops location updates, so a connected client requests them again here.
        if (getApiClient() != null && getApiClient().isConnected() && useLocation()
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        }

        // In foreground-only mode, onPause unregisters, so each resume registers again. In
        // background mode, the onCreate registration simply stays in place.
        if(registerForEvents() && !getEventsInBackground() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @CallSuper
    @Override
    protected void onPause() {
        super.onPause();
        isInBackground = true;

        if(registerForEvents() && !getEventsInBackground()) {
            EventBus.getDefault().unregister(this);
        }

        // removeLocationUpdates needs a connected client, so updates are stopped only while
        // connected.
        if (getApiClient() != null && getApiClient().isConnected()) {
            if(useLocation())
                stopLocationUpdates();
        }
    }

    @Override
    protected void onDestroy() {

        // Background mode unregisters only here, because onPause left it registered.
        if(registerForEvents() && getEventsInBackground()) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Each view's value is written under its map key. Views of any other type are skipped.
        super.onSaveInstanceState(outState);
        try {
            for(Map.Entry<String, SaveableStateView> entry : saveableViews.entrySet()) {
                SaveableStateView view = entry.getValue();
                if(view instanceof SaveableStateStringView) {
                    outState.putString(entry.getKey(), ((SaveableStateStringView) view).getSaved());
                }
                else if(view instanceof SaveableStateIntView) {
                    outState.putInt(entry.getKey(), ((SaveableStateIntView) view).getSaved());
                }
                else if(view instanceof SaveableStateBooleanView) {
                    outState.putBoolean(entry.getKey(), ((SaveableStateBooleanView) view).getSaved());
                }
            }
        }
        catch(Exception ex) {}
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            // Values are read back under the same keys. A missing key yields the Bundle default:
            // null, 0 or false.
            for(Map.Entry<String, SaveableStateView> entry : saveableViews.entrySet()) {
                SaveableStateView view = entry.getValue();
                if(view instanceof SaveableStateStringView) {
                    ((SaveableStateStringView) view).restoreSaved(savedInstanceState.getString(entry.getKey()));
                }
                else if(view instanceof SaveableStateIntView) {
                    ((SaveableStateIntView) view).restoreSaved(savedInstanceState.getInt(entry.getKey()));
                }
                else if(view instanceof SaveableStateBooleanView) {
                    ((SaveableStateBooleanView) view).restoreSaved(savedInstanceState.getBoolean(entry.getKey()));
                }
            }
        }
        catch(Exception ex) {}
    }

    protected void addSaveableView(SaveableStateView view) {
    }

    public String getDebugTag() {
        // The app name and the runtime class's simple name, joined with a slash.
        return Utils.getAppName() + "/" + this.getClass().getSimpleName();
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    /**
     * Defaults for the request built in startLocationUpdates: a 10 second interval, a 1 second
     * fastest interval and balanced power priority. Subclasses override these to change them.
     */
    protected long getLocationUpdateFrequencyMs() {
        return 10000;         //10 seconds
    }

    protected long getFastestLocationUpdateFrequencyMs() {
        return 1000;        //1 second
    }

    protected int getLocationUpdatePriority() {
        return LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
    }

    protected void startLocationUpdates() {
        // Without the location permission, the SecurityException leads to
        // requestLocationPermission. If the user then grants it, onLocationPermissionGranted calls
        // this method again.
        LocationRequest req = LocationRequest.create()
                .setPriority(getLocationUpdatePriority())
                .setInterval(getLocationUpdateFrequencyMs())
                .setFastestInterval(getFastestLocationUpdateFrequencyMs());
        try {
            LocationServices.FusedLocationApi
                    .requestLocationUpdates(getApiClient(), req, this);
        } catch(SecurityException e) {
            requestLocationPermission();
        }
    }

    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(getApiClient(), this);
    }

    protected void updateLocation() {
        try {
            // Takes the fused provider's last known fix, which may be null if it has none.
            currentLocation = LocationServices.FusedLocationApi.getLastLocation(getApiClient());
        } catch(SecurityException e) {
            requestLocationPermission();
        }
    }

    public void onLocationChanged(Location location) {
        // Each fix from the provider replaces the previous one.
        currentLocation = location;
    }

    protected void requestLocationPermission() {
        // The tracking event fires even when the permission is already held. In that case nothing
        // else happens.
        TrackingUtil.trackEvent("location_permission_requested", null);

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (!Utils.getPreference(PREF_LOCATION_DIALOG_SHOWN, false) &&
                    ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)) {
                Utils.savePreference(PREF_LOCATION_DIALOG_SHOWN, true);
                Utils.UI.showConfirmationDialog(this, R.string.location_permission, getString(R.string.location_permission_msg), R.string.ok, R.string.no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(BaseActivity.this,
                                new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                                MY_PERMISSIONS_REQUEST_FINE_LOCATION);
                    }
                });
            } else {
                TrackingUtil.trackEvent("location_permission_page_loaded", null);
                ActivityCompat.requestPermissions(this,
                        new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_FINE_LOCATION);

                TrackingUtil.trackEvent("allow_location_access_modal_loaded", null);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Empty result arrays, as when the request is cancelled, count as a denial. Only the first
        // entry is checked.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_FINE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (granted) {
                    try{
                        // Exceptions from this hook are printed and not rethrown. That includes a
                        // SecurityException from startLocationUpdates.
                        onLocationPermissionGranted();
                    } catch(SecurityException e) {
                        e.printStackTrace();
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                    return;
                } else { // permission denied, boo!
                    onLocationPermissionDenied();
                }
                break;
            }
            case MY_PERMISSIONS_REQUEST_STORAGE: {
                if(granted)
                    onStoragePermissionGranted();
                else
                    onStoragePermissionDenied();
            }
        }
    }

    /**
     * Subclass hooks for the permission answer. The default for location restarts the update
     * request.
     */
    protected void onLocationPermissionGranted() {
        TrackingUtil.trackEvent("grant_permission_button_clicked", null);
        startLocationUpdates();
    }

    protected void onLocationPermissionDenied() {
        TrackingUtil.trackEvent("location_permission_denied", null);
    }

    protected void onStoragePermissionGranted() { }

    protected void onStoragePermissionDenied() {}

}
