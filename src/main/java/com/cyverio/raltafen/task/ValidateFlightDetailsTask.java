/*
 * Validates flight details against a domain-data REST endpoint instead of SOAP and posts a
 * ValidateFlightDetailsEvent that also says whether the flight belongs to the second leg. The
 * constructor chooses the departure or arrival path and sets the URL. doInBackground builds the
 * query values and auth headers before handing off to the base request, and parseResponse turns
 * the JSON body into a FlightDetailsValidation. Every outcome posts an event, and any error shows
 * up as a failed validation.
 */
package com.cyverio.raltafen.task;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyverio.raltafen.RaltaFenApplication;
import com.cyverio.raltafen.event.ValidateFlightDetailsEvent;
import com.squareup.okhttp.Response;
import com.raltafen.AuthTokenManager;
import com.raltafen.task.AsyncHttpTask;
import com.raltafen.util.Utils;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.LocalDateTime;

public class ValidateFlightDetailsTask extends AsyncHttpTask {

    Gson gson;

    String urlSuffix;
    String airportCode;
    String airlineCode;
    String detailAirportCode;
    LocalDateTime flightDateTime;
    String flightNumber;
    boolean toAirport;
    boolean isSecondLeg;

    FlightDetailsValidation result;
    String lang;

    public ValidateFlightDetailsTask(String airportCode, String detailAirportCode, String airlineCode, LocalDateTime flightDateTime, String flightNumber, String language, boolean toAirport, boolean isSecondLeg) {
        gson = new Gson();
        urlSuffix = "flightdetails/";
        // toAirport true gives flightdetails/departure/validate?, and false gives
        // flightdetails/arrival/validate?.
        urlSuffix += toAirport ? "departure" : "arrival";
        urlSuffix += "/validate?";
        setUrl(RaltaFenApplication.getEnvironment().getEnvironmentUrlDomainData() + urlSuffix);
        this.airportCode = airportCode;
        this.airlineCode = airlineCode;
        this.detailAirportCode = detailAirportCode;
        this.flightDateTime = flightDateTime;
        this.flightNumber = flightNumber;
        this.toAirport = toAirport;
        this.isSecondLeg = isSecondLeg;
        this.lang = language;
    }

    @Override
    protected Response doInBackground(HashMap<String, String>... params) {
        // The params passed in are ignored; only this map is forwarded to the base request.
        HashMap<String, String> getParams = new HashMap<>();
        getParams.put("airportId", airportCode);
        getParams.put("detailAirportId", detailAirportCode);
        getParams.put("airlineCode", airlineCode);
        // Formatted without a zone, in the same yyyy-MM-dd'T'HH:mm:ss pattern the SOAP tasks use.
        getParams.put("flightDateTime", Utils.Date.dateToString(flightDateTime, "yyyy-MM-dd'T'HH:mm:ss"));
        getParams.put("flightNumber", flightNumber);
        getParams.put("lang", lang);

        String authToken = AuthTokenManager.getInstance().getAuthToken();
        // Without an auth token the request is never sent, and null is returned.
        if (authToken == null) {
            return null;
        }

        // The headers are added only after the token check passes.
        addHeader("Username", Utils.getTokenUsername());
        addHeader("SecurityKey", authToken);

        return super.doInBackground(getParams);
    }

    @Override
    protected void parseResponse(Response response) {
        if(response != null && response.isSuccessful()) {
            try {
                Type type = new TypeToken<FlightDetailsValidation>() {}.getType();
                // responseBody is a base-class field. Gson fills the private fields by name, so a
                // JSON object with validationResult and validationMessage maps directly onto them.
                result = gson.fromJson(responseBody, type);
            } catch(Exception e) {
                e.printStackTrace();
                result = new FlightDetailsValidation();
                result.setValidationResult(false);
                result.setValidationResult(false);
            }
        } else {
            result = new FlightDetailsValidation();
            result.setValidationResult(false);
            result.setValidationResult(false);
        }

        EventBus.getDefault().post(new ValidateFlightDetailsEvent(result, isSecondLeg));
    }

    /**
     * validationMessage has no setter, so it is only ever set from JSON.
     */
    public class FlightDetailsValidation {

        private String validationMessage;
        private boolean validationResult;

        public String getValidationMessage() {
            return validationMessage;
        }

        public boolean getValidationResult() {
            return validationResult;
        }

        public void setValidationResult(boolean validationResult) {
            this.validationResult = validationResult;
        }
    }

    @Override
    protected long getTimeoutSeconds() {
        // Sets a 30-second timeout for this call in place of the base value.
        return 30;
    }
}
