/*
 * Base for the booking screens. On each resume it reloads the shared booking from BookingManager
 * and restarts the app once that booking is a whole day or more old. It builds the side navigation
 * drawer, where logged-out users are sent to LoginActivity with an extra naming the screen to open
 * afterwards. Helpers pick pickup or dropoff images and render a code label plus image into a map
 * marker bitmap, and server error texts pass through a lookup that swaps known messages for string
 * resources. Other helpers open the store page, set backgrounds across API levels, check GPS and
 * installed apps, and count how often a rebook prompt was shown per confirmation number.
 */
package com.cyverio.raltafen.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.util.Log;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.cyverio.raltafen.BookingManager;
import com.cyverio.raltafen.Font;
import com.cyverio.raltafen.LoginManager;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.model.bookingcontext.Booking;
import com.cyverio.raltafen.model.vtod.MembershipRecord;
import com.cyverio.raltafen.model.vtod.UpcomingTrip;
import com.cyverio.raltafen.util.TrackingUtil;
import com.raltafen.util.AppVarianceUtil;
import com.raltafen.util.Utils;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDateTime;

public abstract class BookingActivity extends BaseContainerActivity {

    /**
     * Package-visible so subclasses can read it; initializeProperties replaces it from
     * BookingManager on every resume, so it reflects changes made elsewhere only after the next
     * resume.
     */
    Booking bookingContext;
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        // In the variant flagged by AppVarianceUtil.isExecuCar, the name label takes the accent
        // colour; the early return skips only this tint, because nothing else follows it in
        // onCreate.
        if (AppVarianceUtil.isExecuCar()) {
            if (userName == null)
                return;
            userName.setTextColor(getResources().getColor(R.color.colorAccent));
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initializeProperties has to run first so that the stale check works on the current
        // booking. Any exception from either step is printed and swallowed, so the resume still
        // completes and the screen stays open with whatever bookingContext then holds.
        try {
            initializeProperties();
            checkForStaleBookingContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    protected void initializeProperties() {
        // Every booking screen reads the same BookingManager.getInstance() source, so they all see
        // one shared booking.
        bookingContext = BookingManager.getInstance().getBookingContext();
    }

    @Override
    protected void refreshProfileView() {
        // Some layouts have no userName view. While logged in, the label shows first and last name
        // joined by a space; otherwise it is set to GONE so it takes up no space.
        if (userName == null)
            return;
        MembershipRecord userRecord = LoginManager.getInstance().getUserRecord();
        if (LoginManager.getInstance().isUserLoggedIn()) {
            userName.setVisibility(View.VISIBLE);
            userName.setText(userRecord.getFirstName() + " " + userRecord.getLastName());
        } else {
            userName.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupMenu() {
        // A zero divider height removes the separators between menu rows.
        menuItemList.setDividerHeight(0);

        // loggedIn is captured once, when the menu is built, so the handlers below keep using that
        // value until setupMenu runs again. loginIntent is also shared, and each handler
        // overwrites its extra_post_login_activity before starting it.
        final boolean loggedIn = LoginManager.getInstance().isUserLoggedIn();
        final Intent loginIntent = new Intent(BookingActivity.this, LoginActivity.class);

        final ArrayList<NavItem> nav = new ArrayList<>();
        // Each NavItem gets a label, an icon glyph and, where given, a boolean that is true when
        // this activity already is that item's screen. Handlers skip relaunching the current
        // screen and use FLAG_ACTIVITY_CLEAR_TOP, so an existing instance in the back stack is
        // brought forward instead of a second one being stacked.
        nav.add(new NavItem(R.string.edit_profile, Font.profile, this instanceof EditProfileActivity, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TrackingUtil.trackEvent(Log.DEBUG, "clicked_profile_tab_menu");
                // Unlike the items below, the profile screen opens without checking loggedIn.
                if (!(BookingActivity.this instanceof EditProfileActivity)) {
                    startActivity(new Intent(BookingActivity.this, EditProfileActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
                BookingActivity.this.closeMenuDrawer();
            }
        }));

        nav.add(new NavItem(R.string.my_trips, Font.car_front, this instanceof MyTripsActivity, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                TrackingUtil.trackEvent("clicked_my_trips_tab_menu");
                BookingActivity.this.closeMenuDrawer();
                // A logged-out user goes to login with "MyTrips" as the post-login target instead
                // of opening trips directly.
                if (!loggedIn) {
                    loginIntent.putExtra("extra_post_login_activity", "MyTrips");
                    startActivity(loginIntent);
                } else {
                    if (!(BookingActivity.this instanceof MyTripsActivity)) {
                        startActivity(new Intent(BookingActivity.this, MyTripsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                }
            }
        }));

        // Start over asks for confirmation first; only the positive button clears anything.
        nav.add(new NavItem(R.string.start_over, "1", new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                TrackingUtil.trackEvent(Log.DEBUG, "clicked_start_over_tab_menu");
                Utils.UI.showConfirmationDialog(BookingActivity.this,
                        R.string.start_over,
                        getString(R.string.start_over_msg),
                        R.string.ok,
                        R.string.no_take_me_back,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The booking is reset before MapActivity starts. NEW_TASK |
                                // CLEAR_TASK then drops every activity in the task, so no
                                // remaining screen holds the old booking.
                                BookingManager.getInstance().resetBookingContext();
                                startActivity(new Intent(BookingActivity.this, MapActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            }
                        });
            }
        }));

        nav.add(new NavItem(R.string.favorite_locations, "2", this instanceof FavoriteLocationsActivity, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                TrackingUtil.trackEvent(Log.DEBUG, "clicked_favorite_location_tab_menu");
                BookingActivity.this.closeMenuDrawer();
                if (!loggedIn) {
                    loginIntent.putExtra("extra_post_login_activity", "Favorites");
                    startActivity(loginIntent);
                } else {
                    if (!(BookingActivity.this instanceof FavoriteLocationsActivity)) {
                        startActivity(new Intent(BookingActivity.this, FavoriteLocationsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                }
            }
        }));

        nav.add(new NavItem(R.string.payment, "W", this instanceof WalletActivity, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TrackingUtil.trackEvent("clicked_wallet_tab_menu");
                BookingActivity.this.closeMenuDrawer();
                if (!loggedIn) {
                    loginIntent.putExtra("extra_post_login_activity", "Wallet");
                    startActivity(loginIntent);
                } else {
                    if (!(BookingActivity.this instanceof WalletActivity)) {
                        startActivity(new Intent(BookingActivity.this, WalletActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                }
            }
        }));

        // The rewards item is added only when the enableAirlineRewards boolean resource is true,
        // so the positions of later items shift by one with configuration. The dispatch below
        // looks items up through the adapter by position, so it matches either way.
        if (getApplicationContext().getResources().getBoolean(R.bool.enableAirlineRewards)) {
            nav.add(new NavItem(R.string.airline_rewards, "b", this instanceof RewardsActivity, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    TrackingUtil.trackEvent(Log.DEBUG, "clicked_add_airline_rewards_tab_menu");
                    BookingActivity.this.closeMenuDrawer();
                    if (!loggedIn) {
                        loginIntent.putExtra("extra_post_login_activity", "Rewards");
                        startActivity(loginIntent);
                    } else {
                        if (!(BookingActivity.this instanceof RewardsActivity)) {
                            startActivity(new Intent(BookingActivity.this, RewardsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }
                    }
                }
            }));
        }

        // Contact opens WebViewActivity with the TERMS_URL constant as extra_url and leaves the
        // drawer open.
        nav.add(new NavItem(R.string.contact, "z", false, true, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TrackingUtil.trackEvent(Log.DEBUG, "clicked_help_tab_menu");
                Intent intent = new Intent(BookingActivity.this, com.raltafen.activity.WebViewActivity.class);
                intent.putExtra("extra_url", com.raltafen.activity.WebViewActivity.TERMS_URL);
                startActivity(intent);

            }
        }));

        nav.add(new NavItem(R.string.settings, "r", new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TrackingUtil.trackEvent("clicked_settings_tab_menu");
                startActivity(new Intent(BookingActivity.this, SettingsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                BookingActivity.this.closeMenuDrawer();
            }
        }));

        // Sign out also asks for confirmation. On confirm it logs out through LoginManager and
        // starts LoginActivity in a cleared task, so Back cannot return to signed-in screens.
        nav.add(new NavItem(R.string.sign_out, "T", false, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                TrackingUtil.trackEvent(Log.DEBUG, "clicked_sign_out_tab_menu");
                Utils.UI.showConfirmationDialog(BookingActivity.this,
                        R.string.sign_out,
                        getString(R.string.sign_out_msg),
                        R.string.logout_ok,
                        R.string.logout_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TrackingUtil.trackEvent(Log.DEBUG, "clicked_log_out_confirm");
                                LoginManager.getInstance().logout();
                                startActivity(new Intent(BookingActivity.this, LoginActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            }
                        });
            }
        }));

        menuItemList.setAdapter(new MenuListAdapter(this, nav));
        // One list listener fetches the tapped NavItem from the adapter and forwards the click to
        // that item's own listener, so each item's behaviour stays with its definition.
        menuItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                NavItem item = (NavItem) menuItemList.getAdapter().getItem(position);
                item.getClickListener().onItemClick(adapterView, view, position, id);
            }
        });

    }

    @Override
    protected boolean getEventsInBackground() {
        return true;
    }


    @Override
    protected void restartApp() {
        // The booking is reset before the base restart runs, so whatever the restart launches
        // starts from a reset booking context.
        BookingManager.getInstance().resetBookingContext();
        super.restartApp();
    }

    /**
     * Checks that the booking context has a first leg (and a service on it, if required). If not, the app is restarted.
     *
     * @return If the booking context is usable
     */
    public boolean checkBookingState(boolean requireService) {
        // The conditions short-circuit from left to right: getFirstLeg is called only on a
        // non-null booking, and getService only when requireService is true. A false result has
        // already triggered restartApp, so callers should stop their own setup.
        if (bookingContext == null || bookingContext.getFirstLeg() == null || (requireService && bookingContext.getFirstLeg().getService() == null)) {
            restartApp();
            return false;
        }
        return true;
    }

    protected void checkForStaleBookingContext() {
        // Days.daysBetween counts whole elapsed days. A booking started 23 hours ago gives 0 and
        // is kept; one started 25 hours ago gives 1 and restarts the app. The booking is read from
        // BookingManager directly, not from the bookingContext field.
        DateTime now = new DateTime(DateTimeZone.UTC);
        DateTime bookingDate = BookingManager.getInstance().getBookingContext().getBookingStartDate();
        int daysElapsed = Days.daysBetween(bookingDate, now).getDays();
        if (daysElapsed >= 1)
            restartApp();
    }


    /**
     * Any bookingType outside 1 to 3, including 0 and negative values, takes the airport image
     * set.
     */
    protected int getPortTypeImageId(int bookingType, String portType, boolean selected) {
        switch (bookingType) {
            case 1: // Port
                return getPortImageId(portType, selected);
            case 2: // Train Station
                return getStationImageId(portType, selected);
            case 3: // Favorite
                return getFavoriteImageId(portType, selected);
            default: // Airport
                return getAirportImageId(portType, selected);
        }
    }

    protected int getPortImageId(String portType, boolean selected) {
        // portType is lowercased and trimmed, so " DropOff " or "pickup_dropoff" both count as
        // dropoff. Any text without "dropoff", such as "pickup", gets the pickup image. portType
        // must not be null, and selected chooses the "_on" variant.
        if (portType.toLowerCase().trim().contains("dropoff")) {
            if (!selected)
                return R.drawable.dropoff_port;
            else
                return R.drawable.dropoff_port_on;
        } else {
            if (!selected)
                return R.drawable.pickup_port;
            else
                return R.drawable.pickup_port_on;
        }

    }

    protected int getStationImageId(String portType, boolean selected) {
        // Same matching as getPortImageId, using the train station images.
        if (portType.toLowerCase().trim().contains("dropoff")) {
            if (!selected)
                return R.drawable.dropoff_train;
            else
                return R.drawable.dropoff_train_on;
        } else {
            if (!selected)
                return R.drawable.pickup_train;
            else
                return R.drawable.pickup_train_on;
        }
    }

    protected int getAirportImageId(String portType, boolean selected) {
        // Same matching as getPortImageId, using the airport images; getPortTypeImageId falls back
        // here for unknown types.
        if (portType.toLowerCase().trim().contains("dropoff")) {
            if (!selected)
                return R.drawable.dropoff_airport;
            else
                return R.drawable.dropoff_airport_on;
        } else {
            if (!selected)
                return R.drawable.pickup_airport;
            else
                return R.drawable.pickup_airport_on;
        }
    }

    protected int getFavoriteImageId(String portType, boolean selected) {
        // Same matching as getPortImageId, using the favorite-location images.
        if (portType.toLowerCase().trim().contains("dropoff")) {
            if (!selected)
                return R.drawable.dropoff_fav;
            else
                return R.drawable.dropoff_fav_on;
        } else {
            if (!selected)
                return R.drawable.pickup_fav;
            else
                return R.drawable.pickup_fav_on;
        }
    }

    @Override
    public void showError(int title, String errorMsg, int buttonTextId, View.OnClickListener onClickListener) {
        // The message goes through translationHotSwap first, so known server texts reach the
        // dialog as string resources; title, button and listener pass through unchanged.
        super.showError(title, translationHotSwap(errorMsg), buttonTextId, onClickListener);
    }

    protected String translationHotSwap(String errorMsg) {
        // Matching is exact and case-sensitive on the whole string, so a known message with any
        // extra text comes back unchanged. Both payment-declined variants map to one resource, and
        // the "validate_your_membership" key shares the failed direct bill text. errorMsg must not
        // be null, because switching on a null String throws NullPointerException.
        switch (errorMsg) {
            case "No matching rate found.":
                return Utils.getString(R.string.no_matching_rate);
            case "Failed to Add Direct Bill Account.":
                return Utils.getString(R.string.failed_to_add_direct_bill_account);
            case "Payment declined, please check your direct bill information and try again. If you need further assistance, please call us (800) 258-3826.":
                return Utils.getString(R.string.payment_declined_error_message);
            case "Payment declined, please check your direct bill information and try again. If you need further assistance, please call us + 46 (0)771-51 52 52.":
                return Utils.getString(R.string.payment_declined_error_message);
            case "validate_your_membership":
                return Utils.getString(R.string.failed_to_add_direct_bill_account);
            default:
                return errorMsg;
        }
    }


    protected BitmapDescriptor getAirportIcon(String airportCode, final int bookingType) {
        // Uses the unselected pickup style.
        return getAirportIcon(airportCode, bookingType, "pickup", false);
    }

    protected BitmapDescriptor getAirportIcon(String airportCode, final int bookingType, String portType, boolean selected) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The marker layout is inflated without a parent; it only serves to be drawn into a
        // bitmap.
        ViewGroup markerLayout = (ViewGroup) inflater.inflate(R.layout.airport_marker, null);
        TextView t = (TextView) markerLayout.findViewById(R.id.text);
        // The text colour tests the raw portType for "dropoff", while the image lookup below
        // lowercases and trims it first.
        if (portType.contains("dropoff"))
            t.setTextColor(Utils.UI.getColor(R.attr.colorDropoffIcon));
        else
            t.setTextColor(Utils.UI.getColor(R.attr.colorPickupIcon));

        t.setText(airportCode);
        // Text size steps down with length, and later blocks overwrite earlier ones. "ABCD" gets
        // 12sp, "ABCDEF" stays whole at 11sp and "ABCDEFG" stays whole at 10sp. "ABCDEFGHIJ" first
        // becomes "ABCDE…" at 11sp, then "ABCDEFG…" at 10sp, which is what gets drawn. Codes of
        // three or fewer characters keep the layout's own size and padding.
        if (airportCode.length() > 3) {
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            t.setPadding(0, 0, 0, 0);
        }
        if (airportCode.length() > 5) {
            String trimmedAirportCode = airportCode.length() == 6 ? airportCode : airportCode.subSequence(0, 5) + "\u2026";
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setPadding(0, 0, 0, 0);
            t.setText(trimmedAirportCode);
        }
        if (airportCode.length() > 6) {
            String trimmedAirportCode = airportCode.length() == 7 ? airportCode : airportCode.subSequence(0, 7) + "\u2026";
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            t.setPadding(0, 0, 0, 0);
            t.setText(trimmedAirportCode);
        }

        ImageView img = (ImageView) markerLayout.findViewById(R.id.image);
        img.setImageResource(getPortTypeImageId(bookingType, portType, selected));

        // An UNSPECIFIED spec with size 0 lets the layout take its natural size. layout has to run
        // next so the child views get positions before draw renders them.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        markerLayout.measure(spec, spec);
        int markerWidth = markerLayout.getMeasuredWidth();
        int markerHeight = markerLayout.getMeasuredHeight();
        markerLayout.layout(0, 0, markerWidth, markerHeight);
        // ARGB_8888 with a transparent erase keeps areas outside the drawn views see-through on
        // the map.
        Bitmap bitmap = Bitmap.createBitmap(markerWidth, markerHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bitmap);
        markerLayout.draw(canvas);
        // If fromBitmap throws any exception, the default marker is returned instead.
        try {
            return BitmapDescriptorFactory.fromBitmap(bitmap);
        } catch (Exception e) {
            return BitmapDescriptorFactory.defaultMarker();
        }
    }


    protected void goToPlaystore() {

        TrackingUtil.trackEvent(Log.DEBUG, "clicked_leave_app_review");
        try {
            // The market: scheme targets a store app. When no app handles it,
            // ActivityNotFoundException leads to the web page in play_store_url, and if that also
            // has no handler, nothing happens.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.play_store_url))));
            } catch (ActivityNotFoundException e2) {

            }
        }


    }

    protected void goToPlaystore(String packageName) {

        TrackingUtil.trackEvent(Log.DEBUG, "clicked_leave_app_review");
        try {
            // Same two-step fallback for any package, but the web fallback is always the
            // raltafen_play_store_url resource, whatever packageName is passed.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.raltafen_play_store_url))));
            } catch (ActivityNotFoundException e2) {

            }
        }
    }

    public void setButtonImageAssets(Button button, Drawable drawable) {
        // setBackground exists from API 16 (JELLY_BEAN); older devices use the deprecated
        // setBackgroundDrawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            button.setBackground(drawable);
        } else {
            button.setBackgroundDrawable(drawable);
        }
    }

    public void setViewImageAssets(View view, Drawable drawable) {
        // Same API-level switch as setButtonImageAssets, for any View.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }


    public boolean isGpsProviderEnable() {
        // Only the GPS provider is checked; network location being on does not make this return
        // true.
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return false;
        }
        return true;
    }

    public boolean tripCanDisplayRebook(UpcomingTrip upcomingTrip) {
        try {
            String confirmation = upcomingTrip.getConfirmationNumber();
            // The rebook window ends a number of days after the pickup time, or after the flight
            // time when pickup is null. The number is the max_days_rebook preference when it is
            // positive, else 7. With the preference unset and pickup at noon, the window closes at
            // noon seven days later.
            LocalDateTime lastDayToReBook = upcomingTrip.getPickupDateTime() != null ? upcomingTrip.getPickupDateTime().plusDays(Utils.getPreference("max_days_rebook", 0) > 0 ? Utils.getPreference("max_days_rebook", 0) : 7) : upcomingTrip.getFlightDateTime().plusDays(Utils.getPreference("max_days_rebook", 0) > 0 ? Utils.getPreference("max_days_rebook", 0) : 7);
            // Only trips with status code "C" that are still inside the window qualify. They are
            // shown while rebook_res_display_count (treated as 1 when unset or not positive) is
            // greater than the count stored for this confirmation. With defaults, a stored 0 gives
            // true and a stored 1 gives false.
            if (new LocalDateTime().isBefore(lastDayToReBook) && upcomingTrip.getStatusCode().equals("C")) {
                int displayCountPreference = Utils.getPreference("rebook_res_display_count", 0) > 0 ? Utils.getPreference("rebook_res_display_count", 0) : 1;
                int displayedAlready = Utils.getPreference("rebook_confirmations_" + confirmation, 0);
                return displayCountPreference > displayedAlready;
            } else return false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public void tripDisplayedRebook(String confirmation, boolean force) {
        try {
            if (confirmation != null) {
                // Each call adds one to the stored count for this confirmation. force stores 999
                // instead, which stops the prompt for any display count of 999 or less. A null
                // confirmation stores nothing.
                int newCount = force ? 999 : Utils.getPreference("rebook_confirmations_" + confirmation, 0) + 1;
                Utils.savePreference("rebook_confirmations_" + confirmation, newCount);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Check if an app is installed
     *
     * @param packageName package name of the app
     * @return if the app is present
     */
    protected boolean isAppInstalled(String packageName) {
        // getPackageInfo throws NameNotFoundException when the package is absent, and that is the
        // only path to false; the returned info itself is discarded.
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}
