/*
 * Profile data for a member: contact details, names, gratuity default, honorific, subscriptions,
 * feature flags, build and version strings, and one redirect city and URL pair. The birth date is
 * kept as a string in Utils.DATE_FORMAT_LONG. One setter formats a DateTime into that string, and
 * getBirthDateTime parses it back into a LocalDateTime with a sentinel year filtered out. Most
 * other members are plain getters and setters over fields that stay null, 0 or false until set or
 * deserialized.
 */
package com.cyverio.raltafen.model.vtod;

import com.raltafen.util.Utils;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;

@SuppressWarnings("ALL")
public final class MembershipRecord {
    private String homeAirport;
    /**
     * Kept as text in the DATE_FORMAT_LONG pattern; getBirthDateTime and the DateTime setter both
     * rely on that format.
     */
    private String birthDate;
    private String emailAddress;
    private Telephone telephone;
    private String firstName;
    private String lastName;
    /**
     * Stored as a float percentage; 0 when unset.
     */
    private float defaultGratuityPercentage;
    /**
     * Primitive int, so an unset honorific reads as 0.
     */
    private int honorificID;
    /**
     * Boxed Boolean, so null means not set, which is distinct from false.
     */
    private Boolean isConciergeChatEnabled;

    private String currentProductionBuild;
    private String currentProductionVersion;
    private String customerGuid;
    private String memberID;
    /**
     * Primitive booleans default to false when absent from input.
     */
    private boolean subscribeToEmail;
    private boolean subscribeToSms;
    /**
     * The city code and redirect URL form a numbered pair and are set independently; nothing here
     * checks that both are present.
     */
    private String redirectCityCode1;
    private String redirectUrl1;

    public boolean isSubscribeToEmail() {
        return subscribeToEmail;
    }

    public void setSubscribeToEmail(boolean subscribeToEmail) {
        this.subscribeToEmail = subscribeToEmail;
    }

    public Telephone getTelephone() {
        return telephone;
    }

    public void setTelephone(Telephone telephone) {
        this.telephone = telephone;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public float getDefaultGratuityPercentage() {
        return defaultGratuityPercentage;
    }

    public void setDefaultGratuityPercentage(float defaultGratuityPercentage) {
        this.defaultGratuityPercentage = defaultGratuityPercentage;
    }

    public boolean isSubscribeToSms() {
        return subscribeToSms;
    }

    public void setSubscribeToSms(boolean subscribeToSms) {
        this.subscribeToSms = subscribeToSms;
    }

    /**
     * Returns the same field as isSubscribeToSms; both names read the identical value.
     */
    public boolean getSubscribeToSms() {
        return subscribeToSms;
    }

    public int getHonorificId() {
        return honorificID;
    }

    public void setHonorificId(int honorificId) {
        honorificID = honorificId;
    }

    public String getBirthDate() {
        return birthDate;
    }

    /**
     * Parses birthDate with DATE_FORMAT_LONG and returns null when the string is null, the parse
     * gives null, or the year is 1900.
     */
    public LocalDateTime getBirthDateTime() {
        LocalDateTime dateTime = null;
        if (birthDate != null) {
            dateTime = Utils.Date.stringToDateLocal(birthDate, Utils.DATE_FORMAT_LONG);
            if (dateTime != null) {
                // A birth date in 1900, whatever its month and day, maps to null here, while
                // getBirthDate still returns the raw string.
                if (dateTime.getYear() == 1900) // year 1900 is treated as no birth date
                {
                    dateTime = null;
                }
            }
        }
        return dateTime;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    /**
     * Formats with the same DATE_FORMAT_LONG pattern that getBirthDateTime parses, so a value set
     * here can be read back as a LocalDateTime.
     */
    public void setBirthDate(DateTime birthDateTime) {
        this.birthDate = Utils.Date.dateToString(birthDateTime, Utils.DATE_FORMAT_LONG);
    }

    public String getHomeAirport() {
        return homeAirport;
    }

    public void setHomeAirport(String homeAirport) {
        this.homeAirport = homeAirport;
    }

    public String getMemberId() {
        return memberID;
    }

    /**
     * The setter and getter use "Id", while the field is memberID.
     */
    public void setMemberId(String memberId) {
        memberID = memberId;
    }

    public String getCustomerGuid() {
        return customerGuid;
    }

    public void setCustomerGuid(String customerGuid) {
        this.customerGuid = customerGuid;
    }

    public Boolean getConciergeChatEnabled() {
        return isConciergeChatEnabled;
    }

    public void setConciergeChatEnabled(Boolean isConciergeChatEnabled) {
        this.isConciergeChatEnabled = isConciergeChatEnabled;
    }

    public String getCurrentProductionVersion() {
        return currentProductionVersion;
    }

    public void setCurrentProductionVersion(String currentProductionVersion) {
        this.currentProductionVersion = currentProductionVersion;
    }

    public String getCurrentProductionBuild() {
        return currentProductionBuild;
    }

    public void setCurrentProductionBuild(String currentProductionBuild) {
        this.currentProductionBuild = currentProductionBuild;
    }

    public String getRedirectCityCode1(){
        return redirectCityCode1;
    }

    public void setRedirectCityCode1(String redirectCityCode1){
        this.redirectCityCode1 = redirectCityCode1;
    }

    public String getRedirectUrl1(){
        return redirectUrl1;
    }

    public void setRedirectUrl1(String redirectUrl1){
        this.redirectUrl1 = redirectUrl1;
    }
}
