/*
 * Loads app configuration for the logged-in member and, on success, copies selected settings into
 * preferences. The member ID and customer GUID are read from LoginManager when the object is
 * built, so the URL uses those values even if the login changes before the call runs. onSuccess
 * first runs the base success handling, then reads the parsed response.
 */
package com.cyverio.raltafen.webservice;

import com.cyverio.raltafen.LoginManager;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.webservice.response.GetConfigurationsResponse;
import com.raltafen.util.Utils;
import com.raltafen.webservice.WebServiceMethod;

public class GetConfigurations extends WebServiceMethod<Object, GetConfigurationsResponse> {

    long memberID;
    String GUID;

    public GetConfigurations() {
        super(null, GetConfigurationsResponse.class);

        // Snapshot taken at construction; getUrlSuffix later reads these fields, not LoginManager.
        memberID = LoginManager.getInstance().getMemberIdLong();
        GUID =  LoginManager.getInstance().getCustomerGuid();
    }

    @Override
    protected String getUrlPrefix() {
        return Utils.getString(R.string.server_url_web) + Utils.getString(R.string.server_url_configuration);
    }

    @Override
    protected String getUrlSuffix() {
        // For member 42 this yields the configuration path followed by ?memberID=42&GUID= and the
        // stored GUID, added as-is.
        return Utils.getString(R.string.app_configuration_URL) + "?memberID=" + memberID + "&GUID=" + GUID;
    }

    @Override
    public WebServiceEvent getEvent() {
	    return new GetConfigurationsEvent();
    }

    @Override
    protected void onSuccess() {
        super.onSuccess();

        GetConfigurationsResponse resp = getGsonResponseData();

        String currentProductionBuild   = resp.getSettings().getCurrentProductionBuild();
        String currentProductionVersion = resp.getSettings().getCurrentProductionVersion();
        String redirectCityCode         = resp.getSettings().getRedirectCityCode1();
        String redirectUrl              = resp.getSettings().getRedirectUrl1();
        int rebookResDisplayCount       = resp.getSettings().getRebookResDisplayCount();
        int maxDaysRebook               = resp.getSettings().getMaxDaysRebook();
        int isRebookEnabled             = resp.getSettings().getEnabledRebook();

        // The values are stored under fixed string keys, so any reader of these preferences has to
        // use the same key text.
        Utils.savePreference("pref_current_production_build", currentProductionBuild);
        Utils.savePreference("pref_current_production_version", currentProductionVersion);
        Utils.savePreference("pref_redirect_city_code", redirectCityCode);
        Utils.savePreference("pref_redirect_url", redirectUrl);
        Utils.savePreference("rebook_res_display_count", rebookResDisplayCount);
        Utils.savePreference("max_days_rebook", maxDaysRebook);
        // The integer flag becomes a boolean. Only 1 stores true; 0, 2 or any other value stores
        // false.
        Utils.savePreference("enabled_rebook", isRebookEnabled==1?true:false);
    }

    public final class GetConfigurationsEvent extends WebServiceEvent { }
}
