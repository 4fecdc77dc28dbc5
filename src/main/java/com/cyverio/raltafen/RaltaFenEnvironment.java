/*
 * Supplies the environment settings that the shared utility code asks for through
 * Utils.Environment. Most values are read from string resources of the Application given to the
 * constructor, so every resource-backed getter reads the current resource on each call. Auth token
 * identifiers, the channel id and the version values come from Constants or literals instead. The
 * extra per-service URL getters are not part of the interface, so callers need this concrete type
 * to reach them.
 */
package com.cyverio.raltafen;

import android.app.Application;

import com.raltafen.util.Utils;

public class RaltaFenEnvironment implements Utils.Environment {

    Application app;

    public RaltaFenEnvironment(Application app) {
        this.app = app;
    }

    @Override
    public boolean isDevEnvironment() {
        // Case-sensitive substring match: any environment name containing "DEV" counts, while
        // "dev" does not.
        return app.getString(R.string.server_environment).contains("DEV");
    }

    @Override
    public boolean isShowDebug() {
        // Only the exact string "true" turns debug on; "TRUE" or "yes" gives false.
        return "true".equals(app.getString(R.string.debug));
    }

    @Override
    public String getAuthTokenIdentifier() {
        return Constants.TOKEN_IDENTIFIER;
    }

    @Override
    public String getAuthTokenPass() {
        return Constants.TOKEN_PW;
    }

    @Override
    public String getAppName() {
        return app.getString(R.string.app_name);
    }

    @Override
    public String getChannelId() {
        return Constants.CHANNEL_ID;
    }

    @Override
    public String getEnvironment() {
        return app.getString(R.string.server_environment);
    }

    @Override
    public String getEnvironmentUrlDefault() {
        return app.getString(R.string.server_url_vtod);
    }
    
    public String getEnvironmentUrlWeb() {
        return app.getString(R.string.server_url_web);
    }
    
    public String getEnvironmentUrlCheckIn() {
        return app.getString(R.string.server_url_checkin);
    }

    public String getEnvironmentUrlRatesService() {
        return app.getString(R.string.server_url_soap_ratesservice);
    }

    public String getEnvironmentUrlReservations() {
        return app.getString(R.string.server_url_soap_reservations);
    }

    public String getEnvironmentUrlDomainData() {
        return app.getString(R.string.server_url_domaindata);
    }

    public String getEnvironmentUrlGroups() {
        return app.getString(R.string.server_url_groups);
    }

    public String getEnvironmentUrlAsap() {
        return app.getString(R.string.server_url_asap);
    }

    public String getEnvironmentUrlUtil() {
        return app.getString(R.string.server_url_util);
    }

    @Override
    public String getApiVersion() {
        // These version values are literals, not read from resources or the installed package.
        return "2.0.0";
    }

    @Override
    public int getAppVersionCode() {
        return 36;
    }

    @Override
    public String getAppVersionName() {
        return "3.5.17";
    }
}
