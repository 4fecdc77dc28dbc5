/*
 * Sends the English text and a target language to Utility/TranslateText without an auth token, and
 * has the answer parsed into TranslateTextResponse. Completion is reported as a
 * TranslateTextEvent.
 */
package com.raltafen.webservice;

import com.google.gson.FieldNamingPolicy;
import com.raltafen.webservice.request.TranslateTextRequest;
import com.raltafen.webservice.response.TranslateTextResponse;

/**
 * Translates an English error message into the device language.
 */
public class TranslateText extends WebServiceMethod<TranslateTextRequest, TranslateTextResponse> {

    public TranslateText(String englishText, String targetLang) {
        super(new TranslateTextRequest(englishText, targetLang), TranslateTextResponse.class);
    }

    @Override
    protected String getUrlSuffix() {
        return "Utility/TranslateText";
    }

    /**
     * Gson's IDENTITY policy keeps each Java field name as its JSON key, so the field names q and
     * target of TranslateTextRequest pass into the JSON unchanged.
     */
    @Override
    public FieldNamingPolicy getFieldNamingPolicy() {
        return FieldNamingPolicy.IDENTITY;
    }

    @Override
    protected boolean isAuthTokenRequired() {
        return false;
    }

    @Override
    protected boolean isErrorTranslationRequired() {
        return false;
    }

    @Override
    public WebServiceEvent getEvent() {
        return new TranslateTextEvent();
    }

    public final class TranslateTextEvent extends WebServiceEvent { }
}
