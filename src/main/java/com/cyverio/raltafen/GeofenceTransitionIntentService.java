/*
 * Handles geofence events delivered by Google Play services on the IntentService worker thread,
 * and goes on only for an enter transition with at least one triggering geofence. It stores the
 * trigger time and calls the GetGeofenceMessage web service with the member id and the trigger
 * location. The notification type in the response then decides whether a notification is posted
 * and whether tapping it opens the map screen or a check-in web view. Diagnostic keys build up in
 * the shared jsonObject field as the handler runs. showNotification posts every notification under
 * id 1, so a later one replaces the earlier one.
 */
package com.cyverio.raltafen;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.cyverio.raltafen.activity.MapActivity;
import com.cyverio.raltafen.model.vtod.UpcomingTrip;
import com.cyverio.raltafen.webservice.GetGeofenceMessage;
import com.cyverio.raltafen.webservice.GetTrips;
import com.cyverio.raltafen.webservice.response.GetGeofenceMessageResponse;
import com.raltafen.activity.WebViewActivity;
import com.raltafen.util.Debug;
import com.raltafen.util.Utils;

import java.util.List;

import org.json.JSONObject;

public class GeofenceTransitionIntentService extends IntentService {

	/**
	 * Replaced by a fresh object at the start of each onHandleIntent; IntentService handles
	 * intents one at a time, so only one handler run writes to it at once.
	 */
	JSONObject jsonObject = null;
	
	public GeofenceTransitionIntentService() {
        // The name passed to super names the worker thread that IntentService creates.
        super("GeofenceTransitionIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        jsonObject = new JSONObject();
        // On an error, the code is recorded and logged and the handler stops before any preference
        // write or web call.
        if (geofencingEvent.hasError()) {
            
        	try {jsonObject.put("Error", geofencingEvent.getErrorCode());} catch (Exception e) {e.printStackTrace(); }
        	
        	Debug.log("*** Geofence Error: " + geofencingEvent.getErrorCode());
            return;
        }
        
        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        // Exit and dwell transitions are ignored; only entering a fence can lead to a message.
        if (geofenceTransition != Geofence.GEOFENCE_TRANSITION_ENTER) {
            return;
        }
        
        List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
        if (triggeringGeofences == null || triggeringGeofences.size() == 0) {
        	return;
        }
        
        Location geofenceTriggerLoc = geofencingEvent.getTriggeringLocation();
        // Only the first triggering geofence is used, and its request id is treated as the airport
        // code; any other fences firing in the same event are dropped.
        String airportCode = triggeringGeofences.get(0).getRequestId();
        
        Debug.log("*** Geofence Entered: " + airportCode);
        
        Intent notificationIntent;
        
        try {jsonObject.put("Geofence Entered", airportCode);} catch (Exception e) {}
        
        // Read before the save below overwrites it; -1 when no earlier trigger was stored.
        long lastTriggerTimestamp = Utils.getPreference("pref_geofence_trigger_timestamp", -1);
        
        long now = System.currentTimeMillis();
        
        // Saved before the web call, so the trigger time is kept even when the call fails.
        Utils.savePreference("pref_geofence_trigger_timestamp", now);
        // getMemberIdLong yields 0 when no usable member id is stored, and the request is still
        // sent. The result is read right after execute returns, so this code relies on execute
        // finishing the call first.
        GetGeofenceMessage getGeofenceMessageCall = new GetGeofenceMessage(LoginManager.getInstance().getMemberIdLong(), geofenceTriggerLoc.getLatitude(), geofenceTriggerLoc.getLongitude());
        getGeofenceMessageCall.execute(false);
        
        try {
			jsonObject.put("actual_wakeup_time", now);
			jsonObject.put("geofence_wakeuplat", geofenceTriggerLoc.getLatitude());
			jsonObject.put("geofence_wakeuplong", geofenceTriggerLoc.getLongitude());
			jsonObject.put("geofence_airport", airportCode);
			jsonObject.put("geofence_memberID", LoginManager.getInstance().getMemberId());
		}
        catch (Exception e) {
			e.printStackTrace();
		}
        
        // A failed call ends the handler with no notification.
        if (!getGeofenceMessageCall.getEvent().isSuccessful()) {
			return;
		}
        
        int notificationType = 0;
        GetGeofenceMessageResponse messageResponse = getGeofenceMessageCall.getGsonResponseData();
        
        if(messageResponse == null) {
        	if(jsonObject == null)
    			jsonObject = new JSONObject();
        	
        	try {
				jsonObject.put("Geofence Message", messageResponse);
			} catch (Exception e) {
				e.printStackTrace();
			}        	
        	
        	return;
        }
        String notificationMessage = messageResponse.getNotificationMessage();
        String confirmationNumber = messageResponse.getConfirmationNumber();
        String discountCode = messageResponse.getGroupCode();
        // Trimming makes a whitespace-only code empty, so the length checks below leave it off the
        // intent; " SAVE10 " becomes "SAVE10".
        if (discountCode != null) {
        	discountCode = discountCode.trim();
		}
        
        
        if(jsonObject == null)
			jsonObject = new JSONObject();
    	
    	try 
    	{
    		jsonObject.put("Confirmation Number", messageResponse.getConfirmationNumber());
    		jsonObject.put("Airport", messageResponse.getAirportID());
    		jsonObject.put("Discount Code Applied", discountCode);
    		jsonObject.put("Message Displayed", notificationMessage);
    	} 
    	catch (Exception e) { }
        
        notificationType = messageResponse.getNotificationType();
        
        // 1 opens the ride-now flow, 2 opens self check-in and 3 opens a general map notification;
        // any other value, including 0, posts nothing.
        switch (notificationType) 
        {
			case 1:
				//Ride Now request
				notificationIntent = new Intent(getApplicationContext(), MapActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				notificationIntent.putExtra("extra_reset_booking_flow", true);
				notificationIntent.putExtra("extra_show_ride_now_dialog", true);
				notificationIntent.putExtra("extra_log_mixpanel_event", "ride_now_push_notification_opened");
				
				if(discountCode != null && discountCode.length() > 0)
					notificationIntent.putExtra("extra_prefill_discount_code", discountCode);
											
				showNotification(notificationMessage, notificationIntent);
				break;
			case 2:
				//Self check in
				
				if (BookingManager.getInstance().getUpcomingTrip() == null) 
				{
					// When no trip is cached, GetTrips runs on this thread and the trip is read
					// from BookingManager again afterwards; a failed call ends the handler.
					GetTrips getTripsCall = new GetTrips(true);
					getTripsCall.execute(false);
					if (!getTripsCall.getEvent().isSuccessful()) 
						return;
				}
	        	
	        	UpcomingTrip upcomingTrip = BookingManager.getInstance().getUpcomingTrip();
				// A notification is posted only for the upcoming trip whose confirmation number
				// matches the response and that has a check-in hash.
				if (upcomingTrip == null || !upcomingTrip.getConfirmationNumber().equals(confirmationNumber) || upcomingTrip.getSelfCheckInHash() == null) 
					return;//Cannot create a deep link without hash
				
				
				notificationIntent = new Intent(getApplicationContext(), WebViewActivity.class);
				// For a hash "abc", the URL is the environment's check-in base followed by
				// "#/abc/true".
				String checkInUrl = RaltaFenApplication.getEnvironment().getEnvironmentUrlCheckIn() + "#/" + upcomingTrip.getSelfCheckInHash() + "/true";				
				notificationIntent.putExtra("extra_url", checkInUrl);
				notificationIntent.putExtra("extra_log_mixpanel_event", "self_check_in_push_notification_opened");
				
				showNotification(notificationMessage, notificationIntent);
				
				break;
			case 3:
				//Normal notification				
				notificationIntent = new Intent(getApplicationContext(), MapActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				notificationIntent.putExtra("extra_reset_booking_flow", true);
				notificationIntent.putExtra("extra_log_mixpanel_event", "general_push_notification_opened");
				
				if(discountCode != null && discountCode.length() > 0)
					notificationIntent.putExtra("extra_prefill_discount_code", discountCode);
								
				showNotification(notificationMessage, notificationIntent);
				break;
			default:
				break;
        }
    }
    
    /**
     * Posts a big-text notification: the app name is the title, the text is both the collapsed and
     * the expanded body, and Utils.getAppName() is the channel id.
     */
    protected void showNotification(String text, Intent intent){

		Context context = getApplicationContext();
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, Utils.getAppName());
		notificationBuilder.setContentText(text);
		notificationBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
		notificationBuilder.setAutoCancel(true);		
		
		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.bigText(text);
		notificationBuilder.setStyle(bigTextStyle);
		
		if (intent != null) {
			PendingIntent notificationPendingIntent;
	
			// Android 12 and later require a mutability flag. With request code 0, PendingIntents
			// for the same activity match each other, so FLAG_UPDATE_CURRENT swaps in the newest
			// extras.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
				notificationPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT );
			else
				notificationPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notificationBuilder.setContentIntent(notificationPendingIntent);
		}
		
		notificationBuilder.setSmallIcon(R.mipmap.s_notification);
		notificationBuilder.setContentTitle(context.getString(R.string.app_name));

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(1, notificationBuilder.build());
	}
}
