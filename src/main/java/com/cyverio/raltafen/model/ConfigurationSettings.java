/*
 * Holds app configuration read from JSON through Gson: the current production version and build,
 * one redirect city code with its URL, and three rebooking settings. Each @SerializedName gives
 * the JSON key, and for the three snake_case rebooking keys that key differs from the field name,
 * so a field can be renamed but the annotation string must still match the payload. The fields are
 * public and also have getters and setters, and both routes read and write the same values. A key
 * missing from the payload leaves its field null or 0.
 */
package com.cyverio.raltafen.model;

import com.google.gson.annotations.SerializedName;

/**
 * Represents data model that stores the configuration settings of the app.
 */
@SuppressWarnings("ALL")
public final class ConfigurationSettings {

    @SerializedName("currentProductionVersion")
    public String currentProductionVersion;
    @SerializedName("currentProductionBuild")
    public String currentProductionBuild;
    @SerializedName("redirectCityCode1")
    public String redirectCityCode1;
    @SerializedName("redirectUrl1")
    public String redirectUrl1;
    @SerializedName("max_days_rebook")
    public int maxDaysRebook;
    /**
     * Stored as the int the payload sends, and nothing in this class reads it as a flag.
     */
    @SerializedName("enabled_rebook")
    public int enabledRebook;
    @SerializedName("rebook_res_display_count")
    public int rebookResDisplayCount;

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

    public String getRedirectCityCode1() {
        return redirectCityCode1;
    }

    public void setRedirectCityCode1(String redirectCityCode1) {
        this.redirectCityCode1 = redirectCityCode1;
    }

    public String getRedirectUrl1() {
        return redirectUrl1;
    }

    public void setRedirectUrl1(String redirectUrl1) {
        this.redirectUrl1 = redirectUrl1;
    }

    public int getMaxDaysRebook() { return maxDaysRebook; }

    public void setMaxDaysRebook(int maxDaysRebook) { this.maxDaysRebook = maxDaysRebook; }

    public int getEnabledRebook() { return enabledRebook; }

    public void setEnabledRebook(int enabledRebook) { this.enabledRebook = enabledRebook; }

    public int getRebookResDisplayCount() { return rebookResDisplayCount; }

    public void setRebookResDisplayCount(int rebookResDisplayCount) { this.rebookResDisplayCount = rebookResDisplayCount;}
}
