/*
 * Singleton holding the signed-in member's profile and account lists; the profile is mirrored into
 * app preferences through Utils so it survives restarts. setUserRecord persists the record, pushes
 * analytics user properties and then refreshes the Firebase token. getUserRecord rebuilds the
 * record from preferences when only the member id is in memory. login replays stored credentials
 * through the Login call. logout clears the stored keys, resets the booking context and swaps in a
 * new singleton. tokenRefresh fetches the instance id asynchronously, and saveNewToken registers
 * it through MembershipCustomers unless it matches the stored token while a device token id
 * exists.
 */
package com.cyverio.raltafen;

import android.os.Build;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.cyverio.raltafen.model.vtod.AirlineReward;
import com.cyverio.raltafen.model.vtod.DirectBill;
import com.cyverio.raltafen.model.vtod.Honorific;
import com.cyverio.raltafen.model.vtod.MemberLocation;
import com.cyverio.raltafen.model.vtod.MembershipRecord;
import com.cyverio.raltafen.model.vtod.PaymentCard;
import com.cyverio.raltafen.model.vtod.Telephone;
import com.cyverio.raltafen.util.TrackingUtil;
import com.cyverio.raltafen.webservice.Login;
import com.cyverio.raltafen.webservice.MembershipCustomers;
import com.cyverio.raltafen.webservice.request.MembershipCustomersRequest;
import com.raltafen.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;
import org.joda.time.Years;
import org.json.JSONObject;

public class LoginManager 
{
	/**
	 * logout replaces this instance, so callers must call getInstance each time instead of keeping
	 * the result.
	 */
	private static LoginManager ourInstance = new LoginManager();
	
	private MembershipRecord userRecord = null;
	
	/**
	 * These lists start empty, but the setters accept null, which is why the count methods check
	 * for null.
	 */
	private ArrayList<AirlineReward> userRewardAccounts = new ArrayList<>();
	private ArrayList<PaymentCard> userPaymentCards = new ArrayList<>();
	private ArrayList<DirectBill> userDirectBillAccounts = new ArrayList<>();
	private ArrayList<MemberLocation> userLocations = new ArrayList<>();
	
	/**
	 * Static, so it survives the instance swap in logout.
	 */
	private static ArrayList<Honorific> honorifics = null;

	public static LoginManager getInstance() {
		return ourInstance;
	}

	private LoginManager() {
		super();
	}
	
	public static ArrayList<Honorific> getHonorifics() {
		return honorifics;
	}
	
	public static void setHonorifics(ArrayList<Honorific> honorifics) {
		LoginManager.honorifics = honorifics;
	}
	
	/**
	 * getUserRecord rebuilds a record whenever a non-empty member id is stored, so in practice
	 * this result follows the stored member id.
	 */
	public boolean isUserLoggedIn() {
		String memberId = getMemberId();
		return (memberId != null && 
				memberId.length() != 0 &&
				getUserRecord() != null);
	}

	public String getMemberId() {
		String memberId = null;
		try {
			memberId = Utils.getPreference("pref_member_id", null);
		} catch (Exception e) {}
		return memberId;
	}
	
	/**
	 * Returns 0 for a missing or empty id, and also for a non-numeric one, because the parse
	 * exception is caught: "12345" gives 12345 and "abc" gives 0.
	 */
	public long getMemberIdLong() {
		long memberId = 0; 
		try {
			String memberIdStr = Utils.getPreference("pref_member_id", null);
			if (memberIdStr == null || memberIdStr.length() == 0) {
				return 0;
			}
			memberId = Long.parseLong(memberIdStr);
		} catch (Exception e) {
		}
		return memberId;
	}

	public String getCustomerGuid() {
		String guid = "";
		try {
			guid = Utils.getPreference("pref_customer_guid", "");
		} catch (Exception e) {}
		return guid;
	}

	public MembershipRecord getUserRecord() {
		String memberId = getMemberId();
		// Lazy rebuild from preferences, done only when no record is in memory but a member id is
		// stored.
		if (userRecord == null && memberId != null && memberId.length() != 0) {
			populateUserRecord();
		}
		return userRecord;
	}
	
	/**
	 * The record is persisted before analytics so the member id is already in preferences.
	 * tokenRefresh runs last because saveNewToken needs getUserRecord to be non-null, which this
	 * assignment ensures.
	 */
	public void setUserRecord(MembershipRecord userRecord) {
		this.userRecord = userRecord;
		persistUserRecord();
		initMixPanelUser();
		initializeFirebaseUser();
		
		tokenRefresh();
	}
	
	/**
	 * Requires a non-null record with a non-null telephone. It also stores the current token as
	 * FCMToken, so saveNewToken later skips registering the same token once a device token id
	 * exists.
	 */
	public void persistUserRecord() {
		Utils.savePreference("pref_member_id", this.userRecord.getMemberId());
		Utils.savePreference("pref_customer_guid", this.userRecord.getCustomerGuid());
		Utils.savePreference("pref_first_name", this.userRecord.getFirstName());
		Utils.savePreference("pref_last_name", this.userRecord.getLastName());
		Utils.savePreference("pref_email", this.userRecord.getEmailAddress());
		Utils.savePreference("pref_phone_country_code", this.userRecord.getTelephone().getCountryAccessCode());
		Utils.savePreference("pref_phone_area_code", this.userRecord.getTelephone().getAreaCityCode());
		Utils.savePreference("pref_phone_number", this.userRecord.getTelephone().getPhoneNumber());
		Utils.savePreference("pref_birth_date", this.userRecord.getBirthDate());
		Utils.savePreference("pref_honorific_id", this.userRecord.getHonorificId());
		Utils.savePreference("pref_subscribe_email", this.userRecord.isSubscribeToEmail());
		Utils.savePreference("pref_subscribe_sms", this.userRecord.isSubscribeToSms());
		Utils.savePreference("pref_default_gratuity", this.userRecord.getDefaultGratuityPercentage());
		String token = FirebaseInstanceId.getInstance().getToken();
		Utils.savePreference("FCMToken", token);
	}
	
	/**
	 * Rebuilds the record from preferences, using the defaults logout also writes: honorific -1,
	 * no subscriptions and 20 percent gratuity. The password is not loaded. Analytics properties
	 * are then set as in setUserRecord.
	 */
	public void populateUserRecord() {
		userRecord = new MembershipRecord();
		userRecord.setMemberId(getMemberId());
		userRecord.setCustomerGuid(getCustomerGuid());
		userRecord.setFirstName(Utils.getPreference("pref_first_name", ""));
		userRecord.setLastName(Utils.getPreference("pref_last_name", ""));
		userRecord.setEmailAddress(Utils.getPreference("pref_email", ""));
		Telephone phone = new Telephone(
				Utils.getPreference("pref_phone_country_code", ""),
				Utils.getPreference("pref_phone_area_code", ""),
				Utils.getPreference("pref_phone_number", ""));
		userRecord.setTelephone(phone);
		userRecord.setBirthDate(Utils.getPreference("pref_birth_date", null));
		userRecord.setHonorificId(Utils.getPreference("pref_honorific_id", -1));
		userRecord.setSubscribeToEmail(Utils.getPreference("pref_subscribe_email", false));
		userRecord.setSubscribeToSms(Utils.getPreference("pref_subscribe_sms", false));
		userRecord.setDefaultGratuityPercentage(Utils.getPreference("pref_default_gratuity", 20f));		
		
		initMixPanelUser();
		initializeFirebaseUser();
	}

	public void updateCredentials(String email, String password) {
		Utils.savePreference("pref_email", email);
		Utils.savePreference("pref_pw", password);
	}
	
	/**
	 * Does nothing unless both the email and the password are stored; logout clears both.
	 */
	public void login(boolean showLoading, boolean showErrors) {
		String email = Utils.getPreference("pref_email", null);
		String password = Utils.getPreference("pref_pw", null);
		if (email == null || password == null) {
			return;
		}
		
		Login loginCall = new Login(email, password, showErrors);
		loginCall.execute(showLoading);
	}

	public void onLogin() {
	}
	
	/**
	 * Clears the stored profile, credentials and token keys, and writes the same defaults that
	 * populateUserRecord uses for honorific, subscriptions and gratuity.
	 */
	public void logout() 
	{
		userRecord = null;
		
		Utils.savePreference("pref_member_id", null);
		Utils.savePreference("pref_first_name", null);
		Utils.savePreference("pref_last_name", null);
		Utils.savePreference("pref_email", null);
		Utils.savePreference("pref_pw", null);
		Utils.savePreference("pref_phone_country_code", null);
		Utils.savePreference("pref_phone_area_code", null);
		Utils.savePreference("pref_phone_number", null);
		Utils.savePreference("pref_birth_date", null);
		Utils.savePreference("pref_honorific_id", -1);
		Utils.savePreference("pref_subscribe_email", false);
		Utils.savePreference("pref_subscribe_sms", false);
		Utils.savePreference("pref_default_gratuity", 20f);
		Utils.savePreference("pref_geofence_registration_timestamp", null);
		Utils.savePreference("action_bar_tooltip_shown", null);
		Utils.savePreference("pref_member_id", null);
		Utils.savePreference("pref_customer_guid", null);
		Utils.savePreference("FCMToken", null);
		Utils.savePreference("FCMTokenId", null);
		
		logoutFirebaseUser();
		
		BookingManager.getInstance().resetBookingContext();
		// The fresh instance drops the in-memory record and lists; honorifics stay because they
		// are static.
		ourInstance = new LoginManager();
	}
	
	protected void logoutFirebaseUser() {
		TrackingUtil.mFirebaseAnalytics.resetAnalyticsData();
	}
	
	/**
	 * Builds analytics property objects. The first-time flag is true only when its key was absent,
	 * and any later call sets it to false. Because both setUserRecord and populateUserRecord call
	 * this, only the first call after install marks a first-time user.
	 */
	protected void initMixPanelUser() {
		JSONObject firstTimeMetrics = null;
		try {
			firstTimeMetrics = new JSONObject();
			if(!Utils.getPreferences().contains("pref_first_time_user")) {
				Utils.savePreference("pref_first_time_user", true);
				Utils.savePreference("pref_showed_update_dialog", true);
				firstTimeMetrics.put("First Time App User", true);
			} else {
				Utils.savePreference("pref_first_time_user", false);
				firstTimeMetrics.put("First Time App User", false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		JSONObject superPropertyJSON = null;
		try {
			superPropertyJSON = new JSONObject();
			superPropertyJSON.put("RaltaFen ID", userRecord.getMemberId());
			
			// For European users, personal fields are sent only as "GDPR" placeholders, and only
			// when pref_sahre_anonymous_app_usage equals 1; otherwise they are left out. Other
			// users send their real values.
			if(Utils.isEuropeanUser()){
				if(Utils.getPreference("pref_sahre_anonymous_app_usage", -1) == 1) {
					superPropertyJSON.put("$first_name", "GDPR");
					superPropertyJSON.put("$last_name", "GDPR");
					superPropertyJSON.put("$email", "GDPR");
					superPropertyJSON.put("$phone", "GDPR");
				}
			} else {
				superPropertyJSON.put("$first_name", userRecord.getFirstName());
				superPropertyJSON.put("$last_name", userRecord.getLastName());
				superPropertyJSON.put("$email", userRecord.getEmailAddress());
				superPropertyJSON.put("$phone", userRecord.getTelephone().toString());
				
				LocalDateTime birthDateTime = userRecord.getBirthDateTime();
				if (birthDateTime != null) {
					LocalDateTime now = LocalDateTime.now();
					// Whole years only: someone whose 30th birthday is tomorrow counts as 29.
					int age = Years.yearsBetween(birthDateTime, now).getYears();
					superPropertyJSON.put("Age", age);
				}
			}
			
			
			superPropertyJSON.put("Text Me Trip Info Opt-In", userRecord.isSubscribeToSms());
			superPropertyJSON.put("Send Me Discounts Opt-In", userRecord.isSubscribeToEmail());
			superPropertyJSON.put("App Platform", "Android");
			superPropertyJSON.put("App User", true);		
			
			//First app login date if it is first login 
			if(Utils.getPreference("pref_first_time_user", false)) {
				// Added only on the call that set the first-time flag to true above.
				SimpleDateFormat dt = new SimpleDateFormat("MM/dd/yyyy");
				superPropertyJSON.put("App First Login Date", dt.format(new Date()));
			} 
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		//Culture code property
		try {
			JSONObject superPropJSON = new JSONObject();
			Locale current = Locale.getDefault();
			// Locale.toString joins parts with underscores, so en_US becomes "en-US".
			String cultureCode = current.toString().replace("_", "-");
			superPropJSON.put("Culture Code", cultureCode);
		} catch (Exception exc) {			
		}
	}
	
	/**
	 * With no record or member id, the analytics data is reset instead of set.
	 */
	protected void initializeFirebaseUser() {
		
		if(userRecord == null || userRecord.getMemberId() == null) {
			logoutFirebaseUser();
			return;
		}
		
		TrackingUtil.mFirebaseAnalytics.setUserId(userRecord.getMemberId());		
		TrackingUtil.mFirebaseAnalytics.setUserProperty("RaltaFen_ID", userRecord.getMemberId());
		// Refreshed on every call, formatted as a 12-hour time with an AM/PM marker.
		TrackingUtil.mFirebaseAnalytics.setUserProperty("Last_Seen", Utils.Date.dateToString(DateTime.now(), "MM/dd/yyyy h:mm:ss a"));
		TrackingUtil.mFirebaseAnalytics.setUserProperty("Text_Me_Trip_Info_Opt_In", userRecord.isSubscribeToSms()?"true":"false");
		TrackingUtil.mFirebaseAnalytics.setUserProperty("Send_Me_Discounts_Opt_In", userRecord.isSubscribeToEmail()?"true":"false");
		TrackingUtil.mFirebaseAnalytics.setUserProperty("Operating_System", "Android");
		
		//Adding culture code as user property to firebase
		Locale current = Locale.getDefault();
		String cultureCode = current.toString().replace("_", "-");
		TrackingUtil.mFirebaseAnalytics.setUserProperty("Culture_Code", cultureCode);
	}
	
	public ArrayList<AirlineReward> getUserRewardAccounts() {
		return userRewardAccounts;
	}
	
	public int getUserRewardCount() {
		return this.userRewardAccounts != null ? this.userRewardAccounts.size() : 0; 
	}

	public void setUserRewardAccounts(ArrayList<AirlineReward> userRewardAccounts) {
		this.userRewardAccounts = userRewardAccounts;
	}
	
	/**
	 * Cards and direct-bill accounts together: 2 cards and 1 account give 3.
	 */
	public int getUserPaymentCount() {
		int count = 0;
		if(this.userPaymentCards != null)
			count += this.userPaymentCards.size();
		if(this.userDirectBillAccounts != null)
			count += this.userDirectBillAccounts.size();
		
		return count;
	}

	public ArrayList<PaymentCard> getUserPaymentCards() {
		return userPaymentCards;
	}

	public void setUserPaymentCards(ArrayList<PaymentCard> userPaymentCards) {
		this.userPaymentCards = userPaymentCards;
	}

	public ArrayList<DirectBill> getUserDirectBillAccounts() {
		return userDirectBillAccounts;
	}

	public void setUserDirectBillAccounts(ArrayList<DirectBill> userDirectBillAccounts) {
		this.userDirectBillAccounts = userDirectBillAccounts;
	}

	public ArrayList<MemberLocation> getUserLocations() {
		return userLocations;
	}

	public void setUserLocations(ArrayList<MemberLocation> userLocations) {
		this.userLocations = userLocations;
	}
	
	/**
	 * 0, the read default, means no id is stored; saveNewToken then registers even an unchanged
	 * token.
	 */
	public void setAndPersistDeviceTokenId(int deviceTokenId) {	    
		Utils.savePreference("FCMTokenId", deviceTokenId);
	}
	
	public int getDeviceTokenId() {
		return Utils.getPreference("FCMTokenId", 0);	
	}
	
	/**
	 * The thread only starts the request. The result comes back in the listener, which was added
	 * without an executor and so runs on the main thread, where saveNewToken is called.
	 */
	public void tokenRefresh() {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					FirebaseInstanceId.getInstance().getInstanceId()
				    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
				    
				    @Override
				    public void onComplete(Task<InstanceIdResult> task) {
				        if (!task.isSuccessful()) {
				            
				            if(task.getException() != null)
				            	task.getException().printStackTrace();
				            return;
				        }
	
				        if(task.isSuccessful() && task.getResult() != null)
				        	getInstance().saveNewToken(task.getResult().getToken());
				        
				    }
				});
				} catch (Exception exc) {
					
					exc.printStackTrace();
				}
				
				
			}
		}).start();
		
		
	}
	
	/**
	 * Skips a null or empty token and a missing user record. It also skips a token equal to the
	 * stored one while a device token id exists: with id 7 and the same token it returns, and with
	 * id 0 it registers again.
	 */
	public void saveNewToken(String newToken) {
		
		String currentToken = Utils.getPreference("FCMToken", "");
		
		if(newToken == null 
			|| newToken.isEmpty()
			|| LoginManager.getInstance().getUserRecord() == null
			|| (LoginManager.getInstance().getDeviceTokenId() != 0 && newToken.equals(currentToken)) ) {
			return;
		}
		
		// The device model goes with the token in the registration request.
		MembershipCustomersRequest request = new MembershipCustomersRequest(newToken, Build.MODEL);
		MembershipCustomers call = new MembershipCustomers(request);
		call.execute();
		
		// Stored after the call is issued, so a later refresh with the same token is skipped once
		// a device token id exists.
		Utils.savePreference("FCMToken", newToken);

	}

}
