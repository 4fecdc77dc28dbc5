/*
 * Base for web-service request bodies. Each instance starts with a fixed echo token, the API
 * version of the current environment, and a language tag made of the language ID, a hyphen and the
 * country ID. Target is "Test" in the dev environment and "Live" otherwise.
 */
package com.raltafen.webservice.request;

import com.raltafen.R;
import com.raltafen.util.Utils;

public abstract class BaseRequest{

    String echoToken;
    String version;
    String primaryLangID;
    String target;

    public BaseRequest() {
        this.echoToken = "12345";
        this.target    = "Test";

        this.version = Utils.getEnvironment().getApiVersion();
        this.primaryLangID = Utils.getString(R.string.primaryLangID) + "-" +
                Utils.getString(R.string.primaryCountryID);

        // Use live target outside the dev environment.
        if (!Utils.isDevEnvironment()) {
            target = "Live";
        }
    }

    public void setVersion(String version){
        this.version = version;
    }

    public void setPrimaryLangID(String primaryLangID){
        this.primaryLangID = primaryLangID;
    }

}
