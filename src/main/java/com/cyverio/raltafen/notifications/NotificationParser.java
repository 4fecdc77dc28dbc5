/*
 * Turns the key/value data of a push message into an Android notification or, for a non-silent
 * driver rating, into a dialog that opens at once. parseByMessageType reads the shared payload
 * keys once, switches on MessageType, fills the matching holder class and hands it to the private
 * builder for that type. Each builder starts from defaultNotificationSettings, adds its text and a
 * PendingIntent to the target screen with its extras, makes sure the channel exists, then posts
 * under a fixed id per type, so a newer message of one type replaces the older one. A missing,
 * empty or unrecognised type falls back to a plain notification of mp_message.
 */
package com.cyverio.raltafen.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.cyverio.raltafen.BookingManager;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.RaltaFenApplication;
import com.cyverio.raltafen.activity.DriverRatingDialogActivity;
import com.cyverio.raltafen.activity.MapActivity;
import com.cyverio.raltafen.activity.MyTripsActivity;
import com.cyverio.raltafen.model.vtod.UpcomingTrip;
import com.cyverio.raltafen.webservice.GetTrips;
import com.raltafen.activity.WebViewActivity;
import com.raltafen.util.Debug;
import com.raltafen.util.Utils;

import java.util.Map;
import java.util.Random;

/**
 * Handed out as one shared instance through getInstance. Each parse works from its arguments, and
 * each message's values go into a fresh holder object.
 */
public class NotificationParser {

    private static NotificationParser localInst = new NotificationParser();
    final String TAG = Utils.getAppName() + "/" + getClass().getSimpleName();
    DiscountCodeNotification discountCode;

    public static NotificationParser getInstance() {
        return localInst;
    }

    /**
     * Entry point for one push payload. isSilent matters only for DriverRating: when false the
     * rating dialog starts at once, and when true a notification is posted instead. A key missing
     * from the map reads as null and is passed on as null text or a null extra.
     */
    public void parseByMessageType(Context context, Map<String, String> mapDataPayload, boolean isSilent) {
        String messageType;
        String notificationMessage;
        String mpMessage;
        String displayAlertText;
        String redirectToPage;
        Boolean isDisplayAlert;

        mpMessage = mapDataPayload.get("mp_message");
        messageType = mapDataPayload.get("MessageType");
        notificationMessage = mapDataPayload.get("NotificationMessage");
        redirectToPage = mapDataPayload.get("RedirectToPage");
        displayAlertText = mapDataPayload.get("CloseButtonTxt");
        // parseBoolean gives true only for "true" in any letter case. A missing key, "yes" or "1"
        // all give false, so the alert flag defaults to off.
        isDisplayAlert = Boolean.parseBoolean(mapDataPayload.get("IsDisplayAlert"));
        // A payload with no MessageType, or an empty one, is treated as a plain message and shown
        // from mp_message.
        if (messageType == null || messageType.length() <= 0) {
            basicNotification(context, mpMessage);
        } else {
            // The string switch is case-sensitive, so "upcomingtrip" matches no case and falls to
            // the default basic notification, as any other unknown type does.
            switch (messageType) {
                case "UpcomingTrip":
                    UpcomingTripNotification upcomingTripNotification = new UpcomingTripNotification();
                    upcomingTripNotification.setNotificationMessage(notificationMessage);
                    upcomingTripNotification.setConfirmationNumber(mapDataPayload.get("ConfirmationNumber"));
                    upcomingTripNotification.setDisplayAlert(isDisplayAlert);
                    upcomingTripNotification.setRedirectToPage(redirectToPage);
                    upcomingTripNotification(context, upcomingTripNotification);
                    break;
                // SelfCheckIn copies only the message and confirmation number; it reads no alert
                // flag or redirect page.
                case "SelfCheckIn":
                    SelfCheckInNotification selfCheckInNotification = new SelfCheckInNotification();
                    selfCheckInNotification.setNotificationMessage(notificationMessage);
                    selfCheckInNotification.setConfirmationNumber(mapDataPayload.get("ConfirmationNumber"));
                    selfCheckInNotification(context, selfCheckInNotification);
                    break;
                case "DiscountCode":
                    DiscountCodeNotification discountCodeNotification = new DiscountCodeNotification();
                    discountCodeNotification.setDiscountCode(mapDataPayload.get("DiscountCode"));
                    discountCodeNotification.setNotificationMessage(notificationMessage);
                    discountCodeNotification.setDisplayAlert(isDisplayAlert);
                    discountCodeNotification(context, discountCodeNotification);
                    break;
                // PopModal builds no holder and passes the message and CloseButtonTxt straight
                // through.
                case "PopModal":
                    popModalMessage(context, notificationMessage, displayAlertText);
                    break;
                case "InProgressTrip":
                    InProgressTripNotification inProgressTripNotification = new InProgressTripNotification();
                    inProgressTripNotification.setNotificationMessage(notificationMessage);
                    inProgressTripNotification.setConfirmationNumber(mapDataPayload.get("ConfirmationNumber"));
                    inProgressTripNotification.setDisplayAlert(isDisplayAlert);
                    inProgressTripNotification.setRedirectToPage(redirectToPage);
                    inProgressTripNotification(context, inProgressTripNotification);
                    break;
                case "DriverRating":
                    DriverRatingNotification driverRatingNotification = new DriverRatingNotification();
                    driverRatingNotification.setNotificationMessage(notificationMessage);
                    driverRatingNotification.setTripId(mapDataPayload.get("TripID"));
                    driverRatingNotification.setDisplayAlert(isDisplayAlert);
                    driverRatingNotification.setCloseButtonText(displayAlertText);

                    driverRatingNotification.setDiscountCode(mapDataPayload.get("DiscountCode"));
                    // Not silent: DriverRatingDialogActivity is started directly and no
                    // notification is posted.
                    if (!isSilent) {
                        Intent intent = new Intent(context, DriverRatingDialogActivity.class);
                        intent.putExtra("IS_DISPLAY_ALERT", driverRatingNotification.getDisplayAlert());
                        intent.putExtra("DISPLAY_ALERT_MESSAGE", driverRatingNotification.getNotificationMessage());
                        // 9 is the same value the silent path puts in this extra and uses as the
                        // driver-rating notification id.
                        intent.putExtra("DRIVER_RATING_MESSAGE_ID", 9);
                        intent.putExtra("TRIP_ID", driverRatingNotification.getTripId());
                        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called
                        // from a Context that is not an Activity. SINGLE_TOP with CLEAR_TOP brings
                        // an existing instance forward instead of stacking a second one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    } else {
                        driverRatingNotification(context, driverRatingNotification);
                    }
                    break;
                default:
                    basicNotification(context, mpMessage);
                    break;
            }
        }
    }

    /**
     * Posts the upcoming-trip notification. A tap opens MyTripsActivity with the confirmation
     * number, the alert flag and the message as extras.
     */
    private void upcomingTripNotification(Context context, UpcomingTripNotification upcomingTripNotification) {
        Debug.log("*** Upcoming Trip push message: " + upcomingTripNotification.getNotificationMessage());
        NotificationCompat.Builder mBuilder = defaultNotificationSettings(context);
        mBuilder.setContentText(upcomingTripNotification.getNotificationMessage());
        Intent upCommingTripIntent = new Intent(context, MyTripsActivity.class);
        upCommingTripIntent.putExtra("UPCOMING_TRIP_CONFIRMATION_NUMBER", upcomingTripNotification.getConfirmationNumber());
        upCommingTripIntent.putExtra("IS_DISPLAY_ALERT", upcomingTripNotification.getDisplayAlert());
        upCommingTripIntent.putExtra("DISPLAY_ALERT_MESSAGE", upcomingTripNotification.getNotificationMessage());
        // With SINGLE_TOP and CLEAR_TOP, if MyTripsActivity is already in the task, the activities
        // above it are closed and it receives this intent instead of a new copy being created.
        upCommingTripIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // From Android 12 (VERSION_CODES.S) a PendingIntent must state its mutability, so
        // FLAG_IMMUTABLE is added there. A random request code gives each tap target its own
        // PendingIntent. Intents that differ only in their extras count as equal, so a fixed code
        // with FLAG_UPDATE_CURRENT would rewrite the extras behind an earlier notification that is
        // still shown.
        PendingIntent contentIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getActivity(context, new Random().nextInt(), upCommingTripIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent.getActivity(context, new Random().nextInt(), upCommingTripIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Makes sure the channel named in the builder exists before notify, since on Android 8 and
        // later a notification on an unregistered channel is not shown.
        addNotificationChannel(context, notificationManager);
        notificationManager.notify(7, mBuilder.build());
    }

    /**
     * Needs the cached upcoming trip to decide where a tap leads. When no trip is cached it runs
     * GetTrips first, and it returns without posting anything if that fetch's event reports
     * failure.
     */
    private void selfCheckInNotification(Context context, SelfCheckInNotification selfCheckInNotification) {
        Debug.log("*** Self Check In push message: " + selfCheckInNotification.getNotificationMessage());
        UpcomingTrip upcomingTrip = BookingManager.getInstance().getUpcomingTrip();
        if (upcomingTrip == null) {
            GetTrips getTrips = new GetTrips(true);
            getTrips.execute(false);
            if (getTrips.getEvent().isSuccessful() == false) {
                return;
            }
        }

       // Read again so a trip loaded by the GetTrips run above is seen; a null result still goes
       // to the trips-list branch through the check below.
       upcomingTrip = BookingManager.getInstance().getUpcomingTrip();

        NotificationCompat.Builder mBuilder = defaultNotificationSettings(context);
        mBuilder.setContentText(selfCheckInNotification.getNotificationMessage());

        Intent intent;
        // Web check-in is chosen only when the cached trip is the one this push names and it has a
        // check-in hash. For example, check-in base U and hash "ab12" give U + "#/ab12/true".
        // Otherwise MyTripsActivity opens with the push's confirmation number.
        if(
        upcomingTrip != null
                && upcomingTrip.getConfirmationNumber().equals(selfCheckInNotification.getConfirmationNumber())
                && upcomingTrip.getSelfCheckInHash() != null) {
            intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("extra_url", RaltaFenApplication.getEnvironment().getEnvironmentUrlCheckIn()+"#/" + upcomingTrip.getSelfCheckInHash() + "/true");
        }
        else {
            intent = new Intent(context, MyTripsActivity.class);
            intent.putExtra("UPCOMING_TRIP_CONFIRMATION_NUMBER", selfCheckInNotification.getConfirmationNumber());
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent contentIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) :
                PendingIntent.getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        addNotificationChannel(context, notificationManager);
        notificationManager.notify(6, mBuilder.build());
    }

    /**
     * A tap opens MapActivity with the discount code under extra_prefill_discount_code, together
     * with the alert flag and the message.
     */
    private void discountCodeNotification(Context context, DiscountCodeNotification discountCodeNotification) {

        Debug.log("*** Discount push message: " + discountCodeNotification.getNotificationMessage());

        NotificationCompat.Builder mBuilder = defaultNotificationSettings(context);
        mBuilder.setContentText(discountCodeNotification.getNotificationMessage());
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra("extra_prefill_discount_code", discountCodeNotification.getDiscountCode());
        intent.putExtra("IS_DISPLAY_ALERT", discountCodeNotification.getDisplayAlert());
        intent.putExtra("DISPLAY_ALERT_MESSAGE", discountCodeNotification.getNotificationMessage());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);


        PendingIntent contentIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent.getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        addNotificationChannel(context, notificationManager);
        notificationManager.notify(4, mBuilder.build());
    }

    /**
     * Unlike the other builders, this one forces the alert flag to true and passes the
     * close-button text along, so these extras always request the alert regardless of the
     * payload's IsDisplayAlert.
     */
    private void popModalMessage(Context context, String message, String btnCloseText) {
        NotificationCompat.Builder mBuilder = defaultNotificationSettings(context);
        mBuilder.setContentText(message);
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra("IS_DISPLAY_ALERT", true);
        intent.putExtra("DISPLAY_ALERT_MESSAGE", message);
        intent.putExtra("DISPLAY_ALERT_CLOSE_TXT", btnCloseText);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent contentIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent.getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        addNotificationChannel(context, notificationManager);
        notificationManager.notify(8, mBuilder.build());
    }

    /**
     * Picks the tap target from RedirectToPage before building the notification itself.
     */
    private void inProgressTripNotification(Context context, InProgressTripNotification inProgressTripNotification) {
        Debug.log("*** In Progress Trip push message: " + inProgressTripNotification.getNotificationMessage());
        Intent intent;
        // Calling equals on the literal tolerates a null redirect page, which then takes the else
        // branch. "RateMyTrip" leads to MapActivity with the confirmation number under the "TBA"
        // key; anything else leads to MyTripsActivity under IN_PROGRESS_TRIP_CONFIRMATION_NUMBER.
        if("RateMyTrip".equals(inProgressTripNotification.getRedirectToPage())) {
            intent = new Intent(context, MapActivity.class);
            intent.putExtra("TBA", inProgressTripNotification.getConfirmationNumber());
            intent.putExtra("IS_DISPLAY_ALERT", inProgressTripNotification.getDisplayAlert());
            intent.putExtra("DISPLAY_ALERT_MESSAGE", inProgressTripNotification.getNotificationMessage());
        }
        else {
            intent = new Intent(context, MyTripsActivity.class);
            intent.putExtra("IN_PROGRESS_TRIP_CONFIRMATION_NUMBER", inProgressTripNotification.getConfirmationNumber());
            intent.putExtra("IS_DISPLAY_ALERT", inProgressTripNotification.getDisplayAlert());
            intent.putExtra("DISPLAY_ALERT_MESSAGE", inProgressTripNotification.getNotificationMessage());
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        NotificationCompat.Builder mBuilder = defaultNotificationSettings(context);
        mBuilder.setContentText(inProgressTripNotification.getNotificationMessage());

        PendingIntent contentIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent.getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        addNotificationChannel(context, notificationManager);
        notificationManager.notify(5, mBuilder.build());

    }

    /**
     * Plain notification showing the given text, whose tap starts the app's launch intent.
     */
    private void basicNotification(Context context, String text) {
        Debug.log("*** Got push message: " + text);
        NotificationCompat.Builder basicNotificationBuilder = defaultNotificationSettings(context);
        basicNotificationBuilder.setContentText(text);
        // Unlike the other builders, this one uses request code 0, so repeated basic notifications
        // share one PendingIntent that FLAG_UPDATE_CURRENT updates in place.
        PendingIntent contentIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getActivity(context, 0, getDefaultIntent(context), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent.getActivity(context, 0, getDefaultIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
        basicNotificationBuilder.setContentIntent(contentIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        addNotificationChannel(context, notificationManager);
        notificationManager.notify(1, basicNotificationBuilder.build());
    }

    /**
     * Silent-path counterpart of the dialog launch in parseByMessageType. It carries the same
     * extras, but sends them to MapActivity through a notification tap and without
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private void driverRatingNotification(Context context, DriverRatingNotification driverRatingNotification) {
        NotificationCompat.Builder mBuilder = defaultNotificationSettings(context);
        // Auto-cancel removes this notification once it is tapped; none of the other builders here
        // set it, so theirs stay in the shade.
        mBuilder.setAutoCancel(true);
        mBuilder.setContentText(driverRatingNotification.getNotificationMessage());
        Intent driverRatingIntent = new Intent(context, MapActivity.class);
        driverRatingIntent.putExtra("IS_DISPLAY_ALERT", driverRatingNotification.getDisplayAlert());
        driverRatingIntent.putExtra("DISPLAY_ALERT_MESSAGE", driverRatingNotification.getNotificationMessage());
        driverRatingIntent.putExtra("DRIVER_RATING_MESSAGE_ID", 9);
        driverRatingIntent.putExtra("TRIP_ID", driverRatingNotification.getTripId());
        driverRatingIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getActivity(context, new Random().nextInt(), driverRatingIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent.getActivity(context, new Random().nextInt(), driverRatingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        addNotificationChannel(context, notificationManager);
        notificationManager.notify(9, mBuilder.build());
    }

    /**
     * Common base for every notification: a builder on the default channel id from resources,
     * DEFAULT_ALL for sound, vibration and lights, the small icon, and the app name as the title.
     * Callers add the content text and the tap intent.
     */
    private NotificationCompat.Builder defaultNotificationSettings(Context context) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, context.getResources().getString(R.string.default_notification_channel));
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setSmallIcon(R.mipmap.s_notification);
        mBuilder.setContentTitle(context.getString(R.string.app_name));
        return mBuilder;
    }

    public DiscountCodeNotification getDiscountCodeNotification() {
        return discountCode;
    }

    /**
     * The launch intent for this app's own package, the same one that tapping its launcher icon
     * starts.
     */
    Intent getDefaultIntent(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /**
     * Acts only on Android 8.0 (VERSION_CODES.O) and later, where channels exist. Registering an
     * id that already exists creates no duplicate, so this can run before every notify. The
     * channel id string also serves as its user-visible name.
     */
    private void addNotificationChannel(Context context, NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channelID = context.getResources().getString(R.string.default_notification_channel);
            // The user-visible name of the channel.
            CharSequence name = channelID;
            // IMPORTANCE_HIGH lets notifications on this channel make sound and appear as heads-up
            // alerts.
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel = new NotificationChannel(channelID, name, importance);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            notificationManager.createNotificationChannel(mChannel);
        }
    }

}
