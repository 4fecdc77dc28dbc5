/*
 * Wraps configuration settings that Gson fills from the JSON key settings; the field is public and
 * also has a getter.
 */
package com.cyverio.raltafen.webservice.response;

import com.google.gson.annotations.SerializedName;
import com.cyverio.raltafen.model.ConfigurationSettings;

public class GetConfigurationsResponse
{
    @SerializedName("settings")
    public ConfigurationSettings settings;

    public ConfigurationSettings getSettings()
    {
        return settings;
    }
}
