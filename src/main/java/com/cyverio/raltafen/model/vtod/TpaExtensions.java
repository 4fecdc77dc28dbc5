/*
 * Holds the extension block of a booking web-service payload as a mutable bean that Gson maps
 * field by field, reading and writing the fields directly. JSON keys therefore come from field
 * names or @SerializedName and never from accessor names. Optional flags and counts are boxed
 * types that stay null when a value never arrives, and their accessors fold null into false or 0.
 * Their setters take primitives, so a field once set through a setter is not null again. List and
 * object getters hand back the stored reference itself, and getImageUrl is the one accessor that
 * rewrites its value on the way out.
 */
package com.cyverio.raltafen.model.vtod;

import com.google.gson.annotations.SerializedName;
import com.cyverio.raltafen.model.DynamicRateQuote;

import java.util.ArrayList;

/**
 * POJO that represents the TPA_Extensions section of a web service request.
 */
public final class TpaExtensions {

    private String clientSessionId;

    private Currency currency;

    private String imageURL;

    private String secondaryImageUrl;

    private String logoImageUrl;

    private String webServiceState;

    private String tripIconFontCode;

    private String discountDescription;

    private String tripDirection;

    private ServiceCharges serviceCharges;

    private String device;

    /**
     * The annotation pins the JSON key to DeviceData whatever naming policy the Gson instance
     * uses; unannotated fields take their key from the field name under that policy.
     */
    @SerializedName("DeviceData")
    private String deviceData;

    private String memberID;

    private String customerGuid;

    private Contact contacts;

    private String creditCardId;

    private Person driver;

    private String source;

    private Verification verification;

    private Vehicles vehicles;

    private PickupDropoffStop pickupLocation;

    private PickupTimeList pickupTimes;

    private Criteria criteria;

    /**
     * Boxed so an absent key leaves null; isPhoneVerificationRequired and
     * isAddressValidationRequired turn that null into false.
     */
    private Boolean phoneVerificationRequired;

    private Boolean addressValidationRequired;

    /**
     * Stored exactly as passed to setPickMeUpNow, null included, since that setter takes an
     * Integer rather than an int.
     */
    private Integer pickMeUpNow;

    private Boolean isDefault;

    private Boolean isVerified;

    private Integer maxPassengers;

    private Integer maxAccessibleGuests;

    /**
     * Starts at 0 instead of null, so a new instance already reports zero luggage and Gson writes
     * 0 for it rather than leaving the key out as it does for null fields by default.
     */
    private Integer luggageQty = 0;

    private Boolean isRideNowAllowed;

    private Integer rideNowBehavior;

    private Boolean isDynamicQuote;

    private DynamicRateQuote dynamicRateQuote;

    /**
     * Unlike the other boxed flags, these two are returned as Boolean with no null folding, so a
     * caller that unboxes them must handle null first.
     */
    private Boolean isInboundRideNow;

    private Boolean isOutboundRideNow;

    private Boolean subscribeToPromotions;

    private ArrayList<Confirmation> confirmations;

    private ArrayList<Passengers> passengers;

    private PaymentList payments;

    private ArrayList<RateQualifier> rateQualifiers;

    private Confirmation returnConfirmation;

    /**
     * Elements are typed Object, so Gson fills them with its generic forms: maps for JSON objects,
     * lists for arrays, and strings, numbers or booleans for scalars.
     */
    private ArrayList<Object> statuses;

    private ReferenceList references;

    private TripInfo tripInfo;

    private Float referrerCreditAmount;

    private Long referrerMemberId;

    private String sid;

    private TripCharacteristics tripCharacteristics;

    private String requestVehicleNumber;

    @SerializedName("AllowSMS")
    private Boolean allowSms;

    private String cityCode;

    private String subZipName;

    private Zone zone;

    /**
     * The field shares its name with its element type; Java keeps the two apart by context, and
     * the JSON key follows the field name as written.
     */
    private ArrayList<AffiliateProviders> AffiliateProviders;

    private String AffiliateProviderId;

    /**
     * These counts are primitive ints, so they default to 0, cannot be null, and Gson writes them
     * even when never set, unlike the boxed counts above.
     */
    @SerializedName("ChildSeats")
    private int childSeats;

    @SerializedName("BabySeats")
    private int babySeats;

    @SerializedName("InfantSeats")
    private int infantSeats;

    @SerializedName("FavoriteCar")
    private String favoriteCar;

    /**
     * Both fee lists use capitalized JSON keys fixed by their annotations rather than by the
     * naming policy.
     */
    @SerializedName("CompanyFees")
    private ArrayList<BookFees> companyFees;

    @SerializedName("DriverFees")
    private ArrayList<BookFees> driverFees;

    private String longDescription;

    private String airportPickupPoint;

    private AirlineReward airlineReward;

    private String TripleAClubCode;

    private String TripleAMemberNumber;

    /**
     * A null field yields 0: the conditional unboxes the Float and widens the int literal, so the
     * result is a plain float; for example, null gives 0.0f and 12.5f gives 12.5f.
     */
    public float getReferrerCreditAmount() {
        return this.referrerCreditAmount != null ? this.referrerCreditAmount : 0;
    }

    /**
     * The float autoboxes into the Float field, so after this call the getter no longer falls back
     * to its default.
     */
    public void setReferrerCreditAmount(float referrerCreditAmount) {
        this.referrerCreditAmount = referrerCreditAmount;
    }

    /**
     * Same fallback as the credit amount, with the int literal 0 widened to long when the field is
     * null.
     */
    public long getReferrerMemberId() {
        return this.referrerMemberId != null ? this.referrerMemberId : 0;
    }

    public void setReferrerMemberId(long referrerMemberId) {
        this.referrerMemberId = referrerMemberId;
    }

    /**
     * Returns the stored list itself, not a copy, or null when none was set.
     */
    public ArrayList<Object> getStatuses() {
        return this.statuses;
    }

    public void setStatuses(ArrayList<Object> statuses) {
        this.statuses = statuses;
    }

    /**
     * Folds an unset value to false, so absent and explicitly false read the same here.
     */
    public boolean isAddressValidationRequired() {
        return this.addressValidationRequired != null ? this.addressValidationRequired : false;
    }

    public void setAddressValidationRequired(boolean addressValidationRequired) {
        this.addressValidationRequired = addressValidationRequired;
    }

    public AirlineReward getAirlineReward() {
        return this.airlineReward;
    }

    public void setAirlineReward(AirlineReward airlineReward) {
        this.airlineReward = airlineReward;
    }

    public String getAirportPickupPoint() {
        return this.airportPickupPoint;
    }

    public void setAirportPickupPoint(String airportPickupPoint) {
        this.airportPickupPoint = airportPickupPoint;
    }

    /**
     * The field behind this is keyed AllowSMS in JSON; null from an absent key reads as false.
     */
    public boolean isAllowSms() {
        return allowSms != null ? allowSms : false;
    }

    public void setAllowSms(boolean allowSms) {
        this.allowSms = allowSms;
    }

    /**
     * Returns the live list, so adding to it changes this object's confirmations directly.
     */
    public ArrayList<Confirmation> getConfirmations() {
        return confirmations;
    }

    public void setConfirmations(ArrayList<Confirmation> confirmations) {
        this.confirmations = confirmations;
    }

    public Contact getContacts() {
        return contacts;
    }

    public void setContacts(Contact contacts) {
        this.contacts = contacts;
    }

    public String getCreditCardId() {
        return creditCardId;
    }

    public void setCreditCardId(String creditCardId) {
        this.creditCardId = creditCardId;
    }

    public Criteria getCriteria() {
        return this.criteria;
    }

    public void setCriteria(Criteria criteria) {
        this.criteria = criteria;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getDiscountDescription() {
        return this.discountDescription;
    }

    public void setDiscountDescription(String discountDescription) {
        this.discountDescription = discountDescription;
    }

    public Person getDriver() {
        return this.driver;
    }

    /**
     * Only imageURL is normalized. Null passes through, and a value containing http: or https:
     * anywhere is returned as is. Any other value gets http: prepended, so a value beginning with
     * two slashes comes back with http: in front of them. The match is case-sensitive, and the
     * field itself is left unchanged.
     */
    public String getImageUrl() {
        if (this.imageURL != null) {
            if (this.imageURL.contains("http:") || this.imageURL.contains("https:")) {
                return imageURL;
            } else {
                return "http:" + imageURL;
            }
        } else {
            return imageURL;
        }
    }

    /**
     * Returned raw; unlike getImageUrl, no scheme is added here or in getSecondaryImageUrl.
     */
    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public String getSecondaryImageUrl() {
        return this.secondaryImageUrl;
    }

    public String getTripIconFontCode() {
        return tripIconFontCode;
    }

    public String getTripDirection() {
        return this.tripDirection;
    }

    public void setTripDirection(String tripDirection) {
        this.tripDirection = tripDirection;
    }

    public ServiceCharges getServiceCharges() {
        return serviceCharges;
    }

    public void setServiceCharges(ServiceCharges serviceCharges) {
        this.serviceCharges = serviceCharges;
    }

    /**
     * The method and the Boolean field share the name isDefault, which Java allows; a null field
     * reads as false.
     */
    public boolean isDefault() {
        return this.isDefault != null ? this.isDefault : false;
    }

    /**
     * Named setIsDefault rather than setDefault; Gson ignores accessor names, so this has no
     * effect on the JSON key.
     */
    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isVerified() {
        return this.isVerified != null ? this.isVerified : false;
    }

    public void setIsVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }

    /**
     * Maps to the luggageQty field despite the longer accessor name; a null, as when a payload
     * carries an explicit null, reads as 0.
     */
    public int getLuggageQuantity() {
        return this.luggageQty != null ? this.luggageQty : 0;
    }

    public void setLuggageQuantity(int luggageQty) {
        this.luggageQty = luggageQty;
    }

    /**
     * Both capacity getters return 0 for a missing value, so 0 here cannot be told apart from an
     * absent one.
     */
    public int getMaxAccessibleGuests() {
        return this.maxAccessibleGuests != null ? this.maxAccessibleGuests : 0;
    }

    public void setMaxAccessibleGuests(int maxAccessibleGuests) {
        this.maxAccessibleGuests = maxAccessibleGuests;
    }

    public int getMaxPassengers() {
        return this.maxPassengers != null ? this.maxPassengers : 0;
    }

    public void setMaxPassengers(int maxPassengers) {
        this.maxPassengers = maxPassengers;
    }

    public String getMemberId() {
        return this.memberID;
    }

    public void setMemberId(String memberID) {
        this.memberID = memberID;
    }

    public String getCustomerGuid() {
        return this.customerGuid;
    }

    public void setCustomerGuid(String customerGuid) {
        this.customerGuid = customerGuid;
    }

    public ArrayList<Passengers> getPassengers() {
        return this.passengers;
    }

    public void setPassengers(ArrayList<Passengers> passengers) {
        this.passengers = passengers;
    }

    public PaymentList getPayments() {
        return this.payments;
    }

    public void setPayments(PaymentList payments) {
        this.payments = payments;
    }

    public boolean isPhoneVerificationRequired() {
        return this.phoneVerificationRequired != null ? this.phoneVerificationRequired : false;
    }

    /**
     * Takes a boxed Integer so callers can clear the value with null; the other boxed counts
     * accept only primitives through their setters.
     */
    public void setPickMeUpNow(Integer pickMeUpNow) {
        this.pickMeUpNow = pickMeUpNow;
    }

    /**
     * Uses a get prefix on a boolean and returns false when the allowance is absent.
     */
    public boolean getRideNowAllowed() {
        return this.isRideNowAllowed != null ? this.isRideNowAllowed : false;
    }

    /**
     * Null reads as 0, so an unset behavior and an explicit 0 look the same to callers.
     */
    public int getRideNowBehavior() {
        return this.rideNowBehavior != null ? rideNowBehavior : 0;
    }

    /**
     * Reads isDynamicQuote, folding null to false; nothing here ties it to getDynamicRateQuote,
     * which may still be null when this is true.
     */
    public boolean getDynamicQuote() {
        return this.isDynamicQuote != null ? this.isDynamicQuote : false;
    }

    public void setDynamicQuote(Boolean dynamicQuote) {
    }

    public DynamicRateQuote getDynamicRateQuote() {
        return this.dynamicRateQuote;
    }

    public void setDynamicRateQuote(DynamicRateQuote dynamicRateQuote) {
        this.dynamicRateQuote = dynamicRateQuote;
    }

    /**
     * May return null; unboxing the result straight into a boolean throws a NullPointerException
     * when the flag was never set.
     */
    public Boolean getInboundRideNow() {
        return this.isInboundRideNow;
    }

    public void setInboundRideNow(Boolean isInboundRideNow) {
        this.isInboundRideNow = isInboundRideNow;
    }

    public Boolean getOutboundRideNow() {
        return this.isOutboundRideNow;
    }

    public void setOutboundRideNow(Boolean isOutboundRideNow) {
        this.isOutboundRideNow = isOutboundRideNow;
    }

    public PickupDropoffStop getPickupLocation() {
        return this.pickupLocation;
    }

    public void setPickupLocation(PickupDropoffStop pickupLocation) {
        this.pickupLocation = pickupLocation;
    }

    public PickupTimeList getPickupTimes() {
        return this.pickupTimes;
    }

    public void setPickupTimes(PickupTimeList pickupTimes) {
        this.pickupTimes = pickupTimes;
    }

    public ArrayList<RateQualifier> getRateQualifiers() {
        return this.rateQualifiers;
    }

    public void setRateQualifiers(ArrayList<RateQualifier> rateQualifiers) {
        this.rateQualifiers = rateQualifiers;
    }

    public ReferenceList getReferences() {
        return references;
    }

    public void setReferences(ReferenceList references) {
        this.references = references;
    }

    public String getRequestVehicleNumber() {
        return this.requestVehicleNumber;
    }

    public void setRequestVehicleNumber(String requestVehicleNumber) {
        this.requestVehicleNumber = requestVehicleNumber;
    }

    public Confirmation getReturnConfirmation() {
        return this.returnConfirmation;
    }

    public void setReturnConfirmation(Confirmation returnConfirmation) {
        this.returnConfirmation = returnConfirmation;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSubZipName() {
        return subZipName;
    }

    public void setSubZipName(String subZipName) {
        this.subZipName = subZipName;
    }

    /**
     * Absent consent reads as false.
     */
    public boolean isSubscribeToPromotions() {
        return this.subscribeToPromotions != null ? this.subscribeToPromotions : false;
    }

    public void setSubscribeToPromotions(boolean subscribeToPromotions) {
        this.subscribeToPromotions = subscribeToPromotions;
    }

    public TripCharacteristics getTripCharacteristics() {
        return this.tripCharacteristics;
    }

    public void setTripCharacteristics(TripCharacteristics tripCharacteristics) {
        this.tripCharacteristics = tripCharacteristics;
    }

    public TripInfo getTripInfo() {
        return this.tripInfo;
    }

    public void setTripInfo(TripInfo tripInfo) {
        this.tripInfo = tripInfo;
    }

    public Vehicles getVehicles() {
        return this.vehicles;
    }

    public void setVehicles(Vehicles vehicles) {
        this.vehicles = vehicles;
    }

    public Verification getVerification() {
        return this.verification;
    }

    public void setVerification(Verification verification) {
        this.verification = verification;
    }

    public String getWebServiceState() {
        return webServiceState;
    }

    public void setWebServiceState(String webServiceState) {
        this.webServiceState = webServiceState;
    }

    public Zone getZone() {
        return zone;
    }

    public void setZone(Zone zone) {
        this.zone = zone;
    }

    /**
     * Returns the stored list reference, null until set.
     */
    public ArrayList<AffiliateProviders> getAffiliateProviders() {
        return AffiliateProviders;
    }

    /**
     * The parameter carries the same name as the field, so this. is required to assign the field
     * rather than the parameter to itself.
     */
    public void setAffiliateProviders(ArrayList<AffiliateProviders> AffiliateProviders) {
        this.AffiliateProviders = AffiliateProviders;
    }

    public String getAffiliateProviderId() {
        return AffiliateProviderId;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * Primitive field, so an unset count reads as 0 with no null check needed.
     */
    public int getChildSeats() {
        return childSeats;
    }

    public void setChildSeats(int childSeats) {
        this.childSeats = childSeats;
    }

    public int getInfantSeats() {
        return infantSeats;
    }

    public void setInfantSeats(int infantSeats) {
        this.infantSeats = infantSeats;
    }

    public String getFavoriteCar() {
        return favoriteCar;
    }

    public void setFavoriteCar(String favoriteCar) {
        this.favoriteCar = favoriteCar;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public String getClientSessionId() {
        return clientSessionId;
    }

    public void setClientSessionId(String clientSessionId) {
        this.clientSessionId = clientSessionId;
    }

    /**
     * Writes the field keyed DeviceData in JSON.
     */
    public void setDeviceData(String deviceData) {
        this.deviceData = deviceData;
    }

    public String getDeviceData() {
        return deviceData;
    }

    /**
     * Stores the caller's list reference as is; the annotation names its JSON key DriverFees.
     */
    public void setDriverFees(ArrayList<BookFees> driverFees) {
        this.driverFees = driverFees;
    }

    /**
     * As with driver fees, the list is kept by reference, so later changes by the caller reach
     * this object.
     */
    public void setCompanyFees(ArrayList<BookFees> companyFees) {
        this.companyFees = companyFees;
    }

    public String getTripleAClubCode() {
        return "";
    }

    public String getTripleAMemberNumber() {
        return "";
    }
}
