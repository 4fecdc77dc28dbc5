/*
 * OkHttp interceptor that, for a default locale whose language is not English, inspects failed
 * responses and runs TranslateText on the server's customer message. TranslateText converts the
 * message to that language, and the result is passed to the owning WebServiceMethod through
 * setTranslatedErrorMessage, where getErrorMessage prefers it. The consumed body is rebuilt so
 * WebServiceMethod can still decode the error itself.
 */
package com.raltafen.webservice.interceptor;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.raltafen.webservice.TranslateText;
import com.raltafen.webservice.WebServiceMethod;
import com.raltafen.webservice.response.ErrorResponse;

import java.io.IOException;
import java.util.Locale;

public class TranslationInterceptor implements Interceptor {

    /**
     * IDENTITY naming matches JSON keys to the error class's field names exactly, whatever policy
     * the calling method uses.
     */
    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();

    WebServiceMethod methodCall;
    private Class<ErrorResponse> errorResponseClass;

    public TranslationInterceptor(WebServiceMethod methodCall, Class<ErrorResponse> errorResponseClass) {
        this.methodCall = methodCall;
        this.errorResponseClass = errorResponseClass;
    }

    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        String appLocale = Locale.getDefault().getLanguage();
        // Successful responses and English locales pass through untouched.
        if (!Locale.ENGLISH.getLanguage().equals(appLocale) && response != null && !response.isSuccessful()) {
            String body = null;
            try {
                body = response.body().string();

                ErrorResponse errorResponse = gson.fromJson(body, errorResponseClass);

                String englishMessage;
                if (errorResponse != null && (englishMessage = errorResponse.getCustomerMessage()) != null) {
                    TranslateText translationMethod = new TranslateText(englishMessage, appLocale);
                    // Runs blocking on the current interceptor thread, so the response is held
                    // until the translation returns; an unsuccessful translation leaves the
                    // message unset.
                    translationMethod.execute(false);
                    if (translationMethod.getEvent().isSuccessful()) {
                        String translatedMessage = translationMethod.getGsonResponseData().getTranslatedText();
                        methodCall.setTranslatedErrorMessage(translatedMessage);
                    }
                }

                // The body was consumed above; hand a fresh copy downstream
                ResponseBody wrappedBody = ResponseBody.create(response.body().contentType(), body);
                response = response.newBuilder().body(wrappedBody).build();
            }
            catch (Exception e) {
                e.printStackTrace();
                if (body != null) {
                    // If the failure came after the body was read, a copy is reattached; otherwise
                    // the original response is returned.
                    response = response.newBuilder().body(ResponseBody.create(response.body().contentType(), body)).build();
                }
            }
        }

        return response;
    }
}
