/*
 * Static helper hub that the app initializes once through init, passing its Application and an
 * Environment. init stores both, creates the preference store, and caches the display metrics, the
 * animation durations and a custom font. It also rebuilds the localized date and time patterns
 * from string resources and registers a notification channel. Later static calls read those
 * fields: the preference wrappers, the environment getters, and the nested Date, Animation, UI and
 * Geo helpers for date text, view fades, dialogs and snackbars, pixel conversion and distances.
 * The UI dialog helpers share one weak reference to the current dialog, so only one of their
 * dialogs shows at a time. Members that dereference these fields fail with NullPointerException if
 * used before init.
 */
package com.raltafen.util;

import android.animation.Animator;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.Html;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.securepreferences.SecurePreferences;
import com.cyverio.raltafen.util.TrackingUtil;
import com.raltafen.R;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;

@SuppressWarnings({"unused", "WeakerAccess", "unchecked"})
public class Utils {

    public static String APP_IDENTIFIER = "Android mobile app";

    // Captured in init from the application's resources; getScreenWidthPixels,
    // getScreenHeightPixels, getScreenWidthDp and dpToPixels read it, so they fail before init.
    private static DisplayMetrics displayMetrics;
    // Stays null when the font asset fails to load, because init only logs that error.
    private static Typeface raltaFenFont;
    private static Environment environment;
    // Every getPreference, savePreference and incrementPreference overload goes through this one
    // store, which init creates over the Application.
    private static SharedPreferences prefs;
    private static Application app;

    // Filled in init from the platform's short, medium and long animation-time config integers and
    // read only through Animation's getters, which return 0 before init.
    private static int animationDurationShort;
    private static int animationDurationMedium;
    private static int animationDurationLong;

    /* DATE FORMAT DEFAULTS */
    public static String DATE_FORMAT_SHORT = "MM/dd/yyyy";
    // Defaults in Joda-Time pattern syntax, where quoted text is literal. init overwrites most of
    // them from string resources or rebuilds them with the locale's time pattern;
    // DATE_FORMAT_LONG, DISPLAY_PICKUP_TIME, TIME_ONLY_24, TIME_ONLY_WITH_AT and MESSAGE keep
    // these literal values.
    public static String DATE_FORMAT_DATE_ONLY = "yyyy-MM-dd";
    public static String DATE_FORMAT_MONTH_DAY_YEAR = "MMMM d yyyy";
    public static String DATE_FORMAT_LONG = "MM/dd/yyyy h:mm:ss a";
    public static String DATE_FORMAT_SHORT_ALT = "MMM d 'at' h:mm a";
    public static String DATE_FORMAT_DATE_AT_TIME = "MM/dd/yyyy 'at' h:mm a";
    public static String DATE_FORMAT_MONTH_DAY = "MMM d";
    public static String DATE_FORMAT_DATE_AT_TIME_SHORT_YEAR = "MM/dd/yy 'at' h:mm a";
    public static String DATE_FORMAT_DISPLAY = "E',' d MMM yyyy 'at' h:mm a";
    public static String DATE_FORMAT_DISPLAY_NO_YEAR = "d MMM 'at' h:mm a";
    public static String DATE_FORMAT_DISPLAY_SHORT = "E',' d MMM yyyy";
    public static String DATE_FORMAT_DISPLAY_DEPART = "E',' d MMM yyyy 'departing at' h:mm a";
    public static String DATE_FORMAT_DISPLAY_ARRIVE = "E',' d MMM yyyy 'arriving at' h:mm a";
    public static String DATE_FORMAT_DISPLAY_PICKUP_TIME = "h:mm a";
    public static String DATE_FORMAT_TIME_ONLY = "h:mm a";
    public static String DATE_FORMAT_TIME_ONLY_24 = "HH:mm";
    public static String DATE_FORMAT_DISPLAY_DEPART_SHORT = "'departing at' h:mm a";
    public static String DATE_FORMAT_DISPLAY_ARRIVE_SHORT = "'arriving at' h:mm a";
    public static String DATE_FORMAT_TIME_ONLY_WITH_AT = " 'at' h:mm a";
    public static String DATE_FORMAT_EXPIRATION_LONG = "MM/yyyy";
    public static String DATE_FORMAT_EXPIRATION_SHORT = "MM/yy";
    public static String DATE_FORMAT_DISPLAY_SHORT_WITH_TIME = "E',' d MMM, yyyy HH:mm";
    // Equal to the line above until init runs; after init the two differ only by the comma after
    // the month.
    public static String DATE_FORMAT_DISPLAY_SHORT_WITH_TIME_WITH_COMMMA_SEPARATE = "E',' d MMM, yyyy HH:mm";
    public static String DATE_FORMAT_MESSAGE = "MM/dd/yy H:mm:ss";
    // Overwritten in init from LocalDateTimeFormat.check24HrFormat, so reads before init see
    // false.
    public static boolean TIME_FORMAT_24Hr = false;

    // Must run once, before any member that reads the static fields. app is assigned first because
    // getString, used throughout the pattern rebuilding below, reads it. The patterns are computed
    // once from the resources in effect at this call and are not recomputed later.
    public static void init(Application application, Environment environmentInstance) {
        app = application;
        environment = environmentInstance;
        prefs = new SecurePreferences(application);
        displayMetrics = application.getResources().getDisplayMetrics();

        TrackingUtil.initializeAnalytics(application);

        // A missing or unreadable font asset is logged and swallowed, so startup continues with
        // raltaFenFont left null.
        try {
            raltaFenFont = Typeface.createFromAsset(application.getAssets(), "fonts/raltafen.ttf");
        } catch (Exception error) {
            Debug.log(error.toString());
        }

        animationDurationShort = app.getResources().getInteger(android.R.integer.config_shortAnimTime);
        animationDurationMedium = app.getResources().getInteger(android.R.integer.config_mediumAnimTime);
        animationDurationLong = app.getResources().getInteger(android.R.integer.config_longAnimTime);

        // Its getTimeOnlyFormat pattern is appended to each date-and-time pattern built below, and
        // getTimeOnlyFormatShort only to the two short departing and arriving patterns.
        LocalDateTimeFormat localDateTimeFormat = new LocalDateTimeFormat(application.getBaseContext());

        DATE_FORMAT_SHORT = getString(R.string.DATE_FORMAT_SHORT);
        DATE_FORMAT_DATE_ONLY = getString(R.string.DATE_FORMAT_DATE_ONLY);
        DATE_FORMAT_MONTH_DAY = getString(R.string.DATE_FORMAT_MONTH_DAY);
        DATE_FORMAT_MONTH_DAY_YEAR = getString(R.string.DATE_FORMAT_MONTH_DAY_YEAR);
        DATE_FORMAT_EXPIRATION_SHORT = getString(R.string.DATE_FORMAT_EXPIRATION_SHORT);
        DATE_FORMAT_EXPIRATION_LONG = getString(R.string.DATE_FORMAT_EXPIRATION_LONG);
        DATE_FORMAT_DISPLAY_SHORT = getString(R.string.DATE_FORMAT_DISPLAY_SHORT);

        // contains is a substring test on the language-ID resource, so any value holding "sv"
        // matches. On this branch, and when AppVarianceUtil.isDoorToGate is true, the three
        // patterns join date and time with a plain space. Otherwise the R.string.at text is
        // inserted as a quoted literal, giving for example d MMM 'at' followed by the time
        // pattern.
        if (getString(R.string.primaryLangID).contains("sv") || AppVarianceUtil.isDoorToGate()) {
            DATE_FORMAT_DISPLAY = "E',' d MMM yyyy " + localDateTimeFormat.getTimeOnlyFormat();
            DATE_FORMAT_DISPLAY_NO_YEAR = "d MMM " + localDateTimeFormat.getTimeOnlyFormat();
            DATE_FORMAT_DATE_AT_TIME_SHORT_YEAR = "MM/dd/yy " + localDateTimeFormat.getTimeOnlyFormat();
        } else {
            DATE_FORMAT_DISPLAY = "E',' d MMM yyyy '" + getString(R.string.at) + "' " + localDateTimeFormat.getTimeOnlyFormat();
            DATE_FORMAT_DISPLAY_NO_YEAR = "d MMM '" + getString(R.string.at) + "' " + localDateTimeFormat.getTimeOnlyFormat();
            DATE_FORMAT_DATE_AT_TIME_SHORT_YEAR = "MM/dd/yy '" + getString(R.string.at) + "' " + localDateTimeFormat.getTimeOnlyFormat();
        }

        DATE_FORMAT_TIME_ONLY = localDateTimeFormat.getTimeOnlyFormat();
        // These two always get the localized "at" word, even on the branch above that omits it.
        DATE_FORMAT_SHORT_ALT = "MMM d '" + getString(R.string.at) + "' " + localDateTimeFormat.getTimeOnlyFormat();
        DATE_FORMAT_DATE_AT_TIME = "MM/dd/yyyy '" + getString(R.string.at) + "' " + localDateTimeFormat.getTimeOnlyFormat();

        // The localized departing and arriving phrases are quoted as literals; the two short
        // variants drop the date and use the short time pattern.
        DATE_FORMAT_DISPLAY_DEPART = "E',' d MMM yyyy '" + getString(R.string.departing_at) + "' " + localDateTimeFormat.getTimeOnlyFormat();
        DATE_FORMAT_DISPLAY_ARRIVE = "E',' d MMM yyyy '" + getString(R.string.arriving_at) + "' " + localDateTimeFormat.getTimeOnlyFormat();
        DATE_FORMAT_DISPLAY_DEPART_SHORT = "'" + getString(R.string.departing_at) + "' " + localDateTimeFormat.getTimeOnlyFormatShort();
        DATE_FORMAT_DISPLAY_ARRIVE_SHORT = "'" + getString(R.string.arriving_at) + "' " + localDateTimeFormat.getTimeOnlyFormatShort();
        DATE_FORMAT_DISPLAY_SHORT_WITH_TIME = "E',' d MMM yyyy " + localDateTimeFormat.getTimeOnlyFormat();
        DATE_FORMAT_DISPLAY_SHORT_WITH_TIME_WITH_COMMMA_SEPARATE = "E',' d MMM, yyyy " + localDateTimeFormat.getTimeOnlyFormat();

        TIME_FORMAT_24Hr = localDateTimeFormat.check24HrFormat();

        // Notification channels exist only from API 26. The app name serves as both channel ID and
        // visible name, and low importance means notifications on this channel make no sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) app.getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(getAppName(), getAppName(), NotificationManager.IMPORTANCE_LOW);
            if (manager != null) {
                manager.createNotificationChannel(notificationChannel);
            }
        }
    }

    // Each environment getter here delegates to the Environment passed to init and throws
    // NullPointerException before init; getApplicationContext returns null then instead.
    public static boolean isDevEnvironment() { return environment.isDevEnvironment(); }
    public static boolean isShowDebug() { return environment.isShowDebug(); }
    public static String getAppName() { return environment.getAppName(); }
    public static String getAppVersionName() { return environment.getAppVersionName(); }
    public static int getAppVersionCode() { return environment.getAppVersionCode(); }
    public static Context getApplicationContext() { return app; }
    public static String getEnvironmentName() { return environment.getEnvironment(); }
    public static Environment getEnvironment() { return environment; }
    public static String getEnvironmentUrlDefault() { return environment.getEnvironmentUrlDefault(); }
    public static String getChannelId() { return environment.getChannelId(); }

    // Applies the font loaded in init; if that load failed, null is passed to setTypeface.
    public static void setToUseRaltaFenFont(TextView textView) { textView.setTypeface(raltaFenFont); }

    // Reads the Application stored by init, so it throws NullPointerException if called before
    // init.
    public static String getString(int id) { return app.getString(id); }

    public static SharedPreferences getPreferences() { return prefs; }

    // Counts occurrences under key. A missing key starts from 0, so the first call stores 1. If
    // the read throws, the count restarts at 1 and overwrites whatever was stored.
    public static void incrementPreference(String key) {
        int amount = 0;
        try {
            amount = prefs.getInt(key, 0);
        } catch (Exception e) { e.printStackTrace(); }
        prefs.edit().putInt(key, ++amount).apply();
    }

    // Unlike the int, float and long overloads, the String and boolean ones do not catch read
    // errors, so any exception from the store reaches the caller.
    public static String getPreference(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public static boolean getPreference(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    // Any exception from the read is printed, and the caller's default is returned unchanged.
    public static int getPreference(String key, int defaultValue) {
        try {
            defaultValue = prefs.getInt(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static float getPreference(String key, float defaultValue) {
        try {
            defaultValue = prefs.getFloat(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static long getPreference(String key, long defaultValue) {
        try {
            defaultValue = prefs.getLong(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    // Each saver uses apply(), which returns without waiting for the write to finish.
    public static void savePreference(String key, String value) { prefs.edit().putString(key, value).apply(); }

    public static void savePreference(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); }

    public static void savePreference(String key, int value) { prefs.edit().putInt(key, value).apply(); }

    public static void savePreference(String key, float value) { prefs.edit().putFloat(key, value).apply(); }

    public static void savePreference(String key, long value) { prefs.edit().putLong(key, value).apply(); }

    // Returns the launcher intent the package manager reports for this package, which is null when
    // none is declared.
    public static Intent getLaunchIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    // Math.round rounds halves toward positive infinity. For example, 3.14159 becomes 314.159,
    // rounds to 314 and returns 3.14, while -0.125 becomes -12.5, rounds to -12 and returns -0.12.
    public static double roundToTwoPlaces(double value) { return (double)Math.round(value * 100d) / 100d; }

    public static boolean checkCCNumber(String ccNumber) {
        int sum = 0;
        int length = ccNumber.length();
        // An empty number is rejected outright; without this check the loop would not run and a
        // sum of 0 would pass.
        if (length == 0){
            return false;
        }

        // Applies the Luhn checksum from the rightmost digit: every second digit (odd i) is
        // doubled, and a doubled value above 9 becomes 1 plus its last digit, which equals the sum
        // of its two digits. For "59", 9 stays 9 and 5 doubles to 10, which becomes 1; the sum is
        // 10, so the number passes. Any non-digit character, including spaces or dashes, makes
        // Integer.valueOf throw NumberFormatException.
        for(int i = 0; i < length; i++) {
            int current = Integer.valueOf("" + ccNumber.charAt(length - i - 1));
            if (i % 2 == 1) {
                current *= 2;
            }
            if (current > 9){
                current = 1 + (current % 10);
            }
            sum += current;
        }
        return ((sum % 10) == 0);
    }

    // Pass-through to Environment.getAuthTokenIdentifier; requires init.
    public static String getTokenUsername() {
        return environment.getAuthTokenIdentifier();
    }

    // The pattern accepts only calling code 1 with an optional plus sign and up to two leading
    // zeros, such as "1", "+1" or "001", and those return false. Anything else, such as "44" or
    // "+44", returns true. A null argument throws from matcher.
    public static boolean isInternationalCountryCode(String countryCode) {
        final Pattern CALLING_CODE_PATTERN = Pattern.compile("^\\+?0{0,2}1$");
        return !CALLING_CODE_PATTERN.matcher(countryCode).matches();
    }

    // Compares the default locale's country code with each entry of the gdpr_list array resource,
    // ignoring case, and returns at the first match. The default locale is read on every pass, so
    // the result follows the locale in effect at call time.
    public static boolean isEuropeanUser() {
        Context context = Utils.getApplicationContext();
        String[] gdpr_list = context.getResources().getStringArray(R.array.gdpr_list);

        for (int i = 0; i < gdpr_list.length; i++) {
            if (gdpr_list[i].equalsIgnoreCase(Locale.getDefault().getCountry().toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    // Produces the direction text, a space, then the time alone, formatted with the init-built
    // time pattern.
    public static String getDirectionalTime(LocalDateTime dateTime,String pickupDirection) {
        return (pickupDirection + " " + Date.dateToString(dateTime, DATE_FORMAT_TIME_ONLY));
    }

    // Word order depends on the language-ID resource: Swedish gives direction, time, then date;
    // Spanish gives date, direction, then time; every other language gives time, direction, then
    // date. The "sv" test runs first, so a value containing both codes takes the Swedish order.
    public static String getDirectionalFullDateTime(LocalDateTime dateTime, String pickupDirection) {
        boolean isSwedish = Utils.getString(R.string.primaryLangID).contains("sv");
        boolean isSpanish = Utils.getString(R.string.primaryLangID).contains("es");
        String directionalDateTime;

        if (isSwedish) {
            directionalDateTime = pickupDirection + " " +
                    Date.dateToString(dateTime, Utils.DATE_FORMAT_TIME_ONLY) + " " +
                    Date.dateToString(dateTime, Utils.DATE_FORMAT_DISPLAY_SHORT);
        } else if (isSpanish) {
            directionalDateTime = Date.dateToString(dateTime, Utils.DATE_FORMAT_DISPLAY_SHORT) + " " +
                    pickupDirection + " " + Date.dateToString(dateTime, Utils.DATE_FORMAT_TIME_ONLY);
        } else {
            directionalDateTime = Date.dateToString(dateTime, Utils.DATE_FORMAT_TIME_ONLY) + " " +
                    pickupDirection + " " +
                    Date.dateToString(dateTime, Utils.DATE_FORMAT_DISPLAY_SHORT);
        }

        return directionalDateTime;
    }

    // Joda-Time conversions between DateTime or LocalDateTime and text. The parsers return null
    // for null, empty or unparsable input instead of throwing.
    public static class Date {

        /**
         * Uses the default locale for text fields and, unlike the LocalDateTime overloads, leaves
         * the AM/PM marker as Joda prints it.
         */
        public static String dateToString(DateTime value, String format) {
            if (value == null) return null;
            return value.toString(format);
        }


        /**
         * Parses with Locale.US, so month and weekday names must be English whatever the device
         * locale. An IllegalArgumentException from either a bad pattern or an unmatched value is
         * printed, and null is returned.
         */
        public static DateTime stringToDate(String value, String format) {
            DateTime ret = null;
            if (value==null || value.length()==0) return ret;
            try {
                ret = DateTime.parse(value, DateTimeFormat.forPattern(format).withLocale(Locale.US));
            }
            catch (IllegalArgumentException ignored) {
                ignored.printStackTrace();
            }
            return ret;
        }

        /**
         * Normalizes a printed time so the marker is a spaced, uppercase AM or PM, e.g. "9:05am"
         * becomes "9:05 AM" and "3:45 p.m." becomes "3:45 PM". Text after the marker is dropped
         * and the part before it is trimmed. The AM forms are tested before the PM forms, so a
         * string holding both resolves as AM. Text with no marker is returned unchanged.
         */
        public static String convertMiddayToUppercase(String value) {
            if (!value.contains("AM") && !value.contains("PM") && !value.contains("a.m.") && !value.contains("p.m.") && !
                    value.contains("am") && !value.contains("pm")) {
                return value;
            } else if (value.contains("AM")) {
                return  value.split("AM")[0].trim() + " AM";
            } else if (value.contains("am")) {
                return  value.split("am")[0].trim() + " AM";
            } else if (value.contains("a.m.")) {
                return  value.split("a.m.")[0].trim() + " AM";
            } else if (value.contains("PM")) {
                return  value.split("PM")[0].trim() + " PM";
            } else if (value.contains("pm")) {
                return  value.split("pm")[0].trim() + " PM";
            } else if (value.contains("p.m.")) {
                return  value.split("p.m.")[0].trim() + " PM";
            }
            return value;
        }

        /**
         * Formats in the default locale, then passes the result through convertMiddayToUppercase
         * so the marker always reads AM or PM.
         */
        public static String dateToString(LocalDateTime value, String format) {
            if (value == null) return null;
            return convertMiddayToUppercase(value.toString(format));
        }

        /**
         * Like the overload above, but month and weekday names come out in English regardless of
         * the device locale.
         */
        public static String dateToStringUS(LocalDateTime value, String format) {
            if (value == null) return null;
            return convertMiddayToUppercase(value.toString(format, Locale.US));
        }

        /**
         * Everything from the first dot onward is removed before parsing, e.g. "12:30:45.123"
         * becomes "12:30:45", so the pattern must not expect fractional seconds. Parsing uses
         * Locale.US, and failures return null as in stringToDate.
         */
        public static LocalDateTime stringToDateLocal(String value, String format) {
            LocalDateTime ret = null;
            if (value==null || value.length()==0) return ret;

            int index = value.indexOf(".");
            if (index != -1) {
                value = value.substring(0,index);
            }

            try {
                ret = LocalDateTime.parse(value, DateTimeFormat.forPattern(format).withLocale(Locale.US));
            }
            catch (IllegalArgumentException ignored) {
                ignored.printStackTrace();
            }
            return ret;
        }

        /**
         * Cuts at the last dot rather than the first, unlike stringToDateLocal, so "12:30:45.123"
         * gives "12:30:45". Null or empty input returns null, and text without a dot comes back
         * unchanged.
         */
        public static String removeMilliSecondFromDateTime(String dateTimeStr) {
            try {
                if(dateTimeStr != null && dateTimeStr.length()!=0) {
                    if(dateTimeStr.contains(".")){
                        return dateTimeStr.substring(0,dateTimeStr.lastIndexOf("."));
                    }
                    return dateTimeStr;
                }
            }
            catch (Exception ignored) {}
            return null;
        }
    }

    // The duration getters expose the values init read. The fade helpers animate alpha with the
    // view's property animator and settle visibility when the animation finishes.
    public static class Animation {

        public static int getShortAnimationDuration() {
            return animationDurationShort;
        }

        public static int getMediumAnimationDuration() {
            return animationDurationMedium;
        }

        public static int getLongAnimationDuration() {
            return animationDurationLong;
        }

        public static void fadeIn(final View view, final int animationTime) {
            fade(view, false, animationTime);
        }

        public static void fadeOut(final View view, final int animationTime) {
            fade(view, true, animationTime);
        }

        /**
         * Both fades start together and run in parallel over the same time; neither waits for the
         * other.
         */
        public static void crossFade(final View fadeOutView, final View fadeInView, final int animationTime) {
            fadeOut(fadeOutView, animationTime);
            fadeIn(fadeInView, animationTime);
        }

        /**
         * Sets the starting alpha explicitly, so each fade runs the full range from 0 to 1 or from
         * 1 to 0, even if the view was mid-fade. A fade-in makes the view VISIBLE before animating
         * so the change can be seen, while a fade-out sets GONE only at the end, so the view keeps
         * its layout space until then.
         */
        protected static void fade(final View view, final boolean fadeOut, final int animationTime) {

            final float alpha = fadeOut ? 0f : 1f;

            // clearAnimation stops a view Animation started with startAnimation; it does not
            // affect the property animator used below.
            view.clearAnimation();
            view.setAlpha(fadeOut ? 1f : 0f);

            if (!fadeOut) {
                view.setVisibility(View.VISIBLE);
            }

            view.animate()
                    .alpha(alpha)
                    .setDuration(animationTime)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {}

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            view.setVisibility(fadeOut ? View.GONE : View.VISIBLE);
                        }

                        // A cancel applies the same end visibility as a normal finish, so an
                        // interrupted fade-out still hides the view and an interrupted fade-in
                        // still shows it.
                        @Override
                        public void onAnimationCancel(Animator animator) {
                            view.setVisibility(fadeOut ? View.GONE : View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {}
                    });
        }


    }

    // The dialog helpers share currentDialog, so a request made while one of their dialogs is
    // showing is ignored. The weak reference means this tracking alone does not keep a dismissed
    // dialog, or the context it was built with, alive.
    public static class UI {

        static WeakReference<AlertDialog> currentDialog;
        public static boolean isShowingDialog() {
            return currentDialog != null && currentDialog.get() != null && currentDialog.get().isShowing();
        }
        /**
         * Lets a dialog built elsewhere take part in the one-dialog-at-a-time guard.
         */
        public static void setCurrentDialog(AlertDialog dialog) {
            currentDialog = new WeakReference<>(dialog);
        }
        /**
         * The overloads without a duration pass 0, which equals Snackbar.LENGTH_LONG. As a result
         * they show a long snackbar with no action button.
         */
        public static void showSnackbar(View context, int message) {
            showSnackbar(context, app.getString(message), 0, R.string.ok, null);
        }
        public static void showSnackbar(View context, String message) {
            showSnackbar(context, message, 0, R.string.ok, null);
        }
        public static void showSnackbar(View context, int message, int duration, final View.OnClickListener listener) {
            showSnackbar(context, app.getString(message), duration, R.string.ok, listener);
        }
        /**
         * The action button, its label and the listener are used only for LENGTH_INDEFINITE. The
         * action runs the listener first and then dismisses, because an indefinite snackbar
         * otherwise stays on screen.
         */
        public static void showSnackbar(View context, String message, int duration, int actionMessage, final View.OnClickListener listener) {
            final Snackbar snackbar = Snackbar.make(context, message, duration);
            if (duration == Snackbar.LENGTH_INDEFINITE) {
                snackbar.setAction(actionMessage, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onClick(view);
                        }
                        snackbar.dismiss();
                    }
                });
            }
            snackbar.show();
        }
        public static void showTextDialog(Context context, int titleId, int messageId) {
            showTextDialog(context, titleId, Utils.getString(messageId), null);
        }
        /**
         * Returns silently while another tracked dialog is showing, and the listener is never
         * called in that case. The dialog is not cancelable, so only OK closes it, and OK calls
         * the listener before dismissing. The message is tried as HTML first and falls back to
         * plain text if parsing throws.
         */
        public static void showTextDialog(Context context, int titleId, String message, final DialogInterface.OnClickListener listener) {
            if (currentDialog != null && currentDialog.get() != null && currentDialog.get().isShowing()) return;

            final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            currentDialog = new WeakReference<>(alertDialog);
            alertDialog.setTitle(titleId);
            alertDialog.setCancelable(false);
            try {
                alertDialog.setMessage(Html.fromHtml(message));
            } catch (Exception e) {
                alertDialog.setMessage(message);
            }
            alertDialog.setButton(
                    AlertDialog.BUTTON_POSITIVE,
                    Utils.getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onClick(dialog, which);
                            }
                            alertDialog.dismiss();
                        }
                    });
            alertDialog.show();
        }
        /**
         * Looks up the title string and passes no deny listener.
         */
        public static void showConfirmationDialog(Context context, int titleId, String message, int yesButtonId, int noButtonId, final DialogInterface.OnClickListener affirmListener) {
            showConfirmationDialog(context, Utils.getString(titleId), message, yesButtonId, noButtonId, affirmListener, null);
        }
        /**
         * The positive button gets affirmListener directly and relies on AlertDialog closing
         * itself after a button click. The negative button wraps denyListener, which may be null.
         * This dialog keeps the default cancelable setting, and cancelling it calls neither
         * listener.
         */
        public static void showConfirmationDialog(Context context, String title, String message, int yesButtonId, int noButtonId, final DialogInterface.OnClickListener affirmListener, final DialogInterface.OnClickListener denyListener) {
            if (isShowingDialog()) return;

            final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            currentDialog = new WeakReference<>(alertDialog);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, Utils.getString(yesButtonId), affirmListener);
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, Utils.getString(noButtonId), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (denyListener != null) {
                        denyListener.onClick(dialog, which);
                    }
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        }

        /**
         * Builds the same dialog as showConfirmationDialog, then colours the buttons.
         */
        public static void showDialogWColoredBttns(Context context, String title, String message, int yesButtonId, int noButtonId, final DialogInterface.OnClickListener affirmListener, final DialogInterface.OnClickListener denyListener) {
            if (isShowingDialog()) return;

            final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            currentDialog = new WeakReference<>(alertDialog);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, Utils.getString(yesButtonId), affirmListener);
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, Utils.getString(noButtonId), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (denyListener != null) {
                        denyListener.onClick(dialog, which);
                    }
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();

            // getButton returns the buttons only after show() has created the dialog's views, so
            // the colours are set afterwards, using R.color.colorGreen for positive and colorRed
            // for negative.
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.colorGreen));
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.colorRed));
        }

        /**
         * Defaults to a cancelable picker.
         */
        public static void showPickerDialog(Context context, final BaseAdapter adapter, final AdapterView.OnItemClickListener listener) {
            showPickerDialog(context, adapter, listener, true);
        }
        /**
         * Item clicks go straight to the caller's listener, and nothing here dismisses the dialog.
         * The listener should therefore close it, for example through dismissDialog, which reaches
         * it because it is stored in currentDialog.
         */
        public static void showPickerDialog(Context context, final BaseAdapter adapter, final AdapterView.OnItemClickListener listener, boolean isCancelable) {
            if (isShowingDialog()) return;

            final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            currentDialog = new WeakReference<>(alertDialog);
            ListView listView = new ListView(context);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(listener);
            alertDialog.setView(listView);
            alertDialog.setCancelable(isCancelable);
            alertDialog.show();
        }
        /**
         * Receives the field's text when the user confirms with either OK or the keyboard's Done
         * action.
         */
        public interface TextEntryListener {
            void onTextEntered(String value);
        }
        /**
         * Returns null without showing anything while a tracked dialog is showing. A titleId of -1
         * means no title.
         */
        public static AlertDialog showEditTextDialog(Context context, int titleId, String initialText, final int maxLength, final int inputType, final TextEntryListener listener) {
            if (isShowingDialog()) return null;

            final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            currentDialog = new WeakReference<>(alertDialog);
            if (titleId != -1) {
                alertDialog.setTitle(titleId);
            }
            final EditText editText = new EditText(context);
            editText.setInputType(inputType);
            editText.setText(initialText);
            // Selects all of the initial text so that typing replaces it.
            editText.setSelection(0, editText.getText().length());
            // The filter is set after setText, so an initialText longer than maxLength is kept
            // whole; only later edits are cut to maxLength characters.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if (listener != null) {
                            listener.onTextEntered(editText.getText().toString());
                        }
                        alertDialog.dismiss();
                    }
                    return false;
                }
            });
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, Utils.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onTextEntered(editText.getText().toString());
                    }
                    alertDialog.dismiss();
                }
            });

            // Adds 5 dp of spacing on every side of the field, which is 10 px at density 2.0.
            int padding = Utils.UI.dpToPixels(5);
            alertDialog.setView(editText, padding, padding, padding, padding);
            alertDialog.show();
            // getWindow is available once the dialog has been shown; SOFT_INPUT_STATE_VISIBLE
            // opens the keyboard together with the dialog.
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            return alertDialog;
        }

        /**
         * Closes only a dialog tracked in currentDialog. Exceptions from dismiss are printed
         * rather than thrown.
         */
        public static void dismissDialog() {
            if (isShowingDialog()) {
                try {
                    currentDialog.get().dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * A null view is ignored; otherwise the keyboard is hidden for the view's window token.
         */
        public static void hideSoftKeyboard(View view) {
            if (view != null) {
                ((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        public static int getScreenWidthPixels() {
            return displayMetrics.widthPixels;
        }
        public static int getScreenHeightPixels() {
            return displayMetrics.heightPixels;
        }
        /**
         * Density-independent width; for example, 1080 px at density 2.625 gives about 411.4 dp.
         */
        public static float getScreenWidthDp() {
            return displayMetrics.widthPixels / displayMetrics.density;
        }
        /**
         * id is a theme attribute, not a colour resource ID. It is resolved against the theme of
         * the application's base context with resolveRefs true, so an attribute pointing at a
         * colour yields its ARGB value in data. If resolving throws, 0 is returned.
         */
        public static int getColor(int id) {
            int color = 0;
            try {
                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = app.getBaseContext().getTheme();
                theme.resolveAttribute(id, typedValue, true);
                color = typedValue.data;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return color;
        }
        /**
         * Uses the same lookup but returns the resource ID the attribute points at. This is 0 when
         * the attribute held a literal value or the lookup threw.
         */
        public static int getColorResourceId(int id) {
            int colorId = 0;
            try {
                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = app.getBaseContext().getTheme();
                theme.resolveAttribute(id, typedValue, true);
                colorId = typedValue.resourceId;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return colorId;
        }
        /**
         * getDimension already applies display scaling, and the cast truncates the fraction, so
         * 10.5 px becomes 10.
         */
        public static int dimensToPixels(int value) {
            return (int)app.getResources().getDimension(value);
        }
        /**
         * Truncates rather than rounds: 5 dp at density 2.625 is 13.125 px and returns 13.
         */
        public static int dpToPixels(int dp) {
            return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        }
    }

    public static class Geo {

        /**
         * Location.distanceTo gives meters as a float, and dividing by 1609.34 converts to miles,
         * so 3218.68 m gives 2.0.
         */
        public static double getDistanceMiles(Location source, Location dest) {
            float meters = source.distanceTo(dest);
            return (double)meters / 1609.34; // meters per mile
        }
        /**
         * Rounds to six decimal places; for example, 12.3456789 becomes 12345678.9, rounds to
         * 12345679 and returns 12.345679.
         */
        public static double roundOffLatLng(double value) {
            return (double)Math.round(value * 1e6) / 1e6;
        }
    }

    // The app supplies an implementation to init, and the Utils getters above delegate to it.
    // getApiVersion and getAuthTokenPass have no wrapper here.
    public interface Environment {

        boolean isDevEnvironment();
        boolean isShowDebug();

        String getEnvironment();
        String getEnvironmentUrlDefault();
        String getChannelId();

        String getApiVersion();

        String getAuthTokenIdentifier();
        String getAuthTokenPass();

        String getAppName();
        String getAppVersionName();
        int getAppVersionCode();
    }

    private static Set<MediaPlayer> activePlayers = new HashSet<>();
}
