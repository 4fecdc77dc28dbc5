/*
 * Sends one JSON HTTP request through an OkHttp client, turns the reply into either a typed result
 * or an error object, and posts a completion event on the EventBus. Subclasses supply the URL
 * suffix and the event, and may override the naming policy, PUT versus POST, the auth and
 * translation flags and the error class. execute sets timeouts, enables TLS 1.2 on older Android
 * versions, adds interceptors, builds the request from the headers and the serialized request
 * object, then runs it either blocking or queued. Both paths end in parseResponse or
 * parseException, which store their results in instance fields that the inner WebServiceEvent
 * reads back.
 */
package com.raltafen.webservice;

import android.os.Build;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.ConnectionSpec;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.TlsVersion;
import com.raltafen.R;
import com.raltafen.util.Debug;
import com.cyverio.raltafen.util.TrackingUtil;
import com.raltafen.util.Utils;
import com.raltafen.webservice.interceptor.AuthenticationInterceptor;
import com.raltafen.webservice.interceptor.TranslationInterceptor;
import com.raltafen.webservice.response.ErrorResponse;
import com.raltafen.webservice.response.ErrorResponseVtod;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import org.greenrobot.eventbus.EventBus;

/**
 * RequestObject is serialized by Gson into the request body, and ResponseObject is the type that a
 * successful body is parsed into.
 */
public abstract class WebServiceMethod <RequestObject, ResponseObject> {
    protected OkHttpClient client = new OkHttpClient();

    RequestObject gsonRequestData;
    ResponseObject gsonResponseData;
    Class<ResponseObject> responseObjectClass;
    protected ErrorResponse errorResponse;
    /**
     * Built during construction by calling the overridable getFieldNamingPolicy, so an override
     * must not read subclass fields, which are not yet initialized at that point.
     */
    Gson gson = new GsonBuilder().setFieldNamingPolicy(getFieldNamingPolicy()).create();
    /**
     * Every entry is copied onto the request as a header in execute.
     */
    HashMap<String, String> headers = new HashMap<String, String>();
    boolean printResponseHeaders = false;
    /**
     * Seconds, applied by execute to the connect, read and write timeouts alike.
     */
    int timeout = 30;

    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    /**
     * Set by TranslationInterceptor while the call is running, and preferred over every other text
     * in getErrorMessage.
     */
    String translatedErrorMessage;

    Call call;
    Response response;
    Exception exception;
    /**
     * When set, it is applied to the request and allows a previously cached response to be parsed
     * again at the start of execute.
     */
    CacheControl cacheController;

    public WebServiceMethod(RequestObject requestObject, Class<ResponseObject> responseObjectClass) {
        this.gsonRequestData = requestObject;
        this.responseObjectClass = responseObjectClass;
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        timeout = timeoutSeconds;
    }

    protected boolean usePut() {
        return false;
    }

    public FieldNamingPolicy getFieldNamingPolicy() {
        return FieldNamingPolicy.UPPER_CAMEL_CASE;
    }

    public FieldNamingPolicy getErrorFieldNamingPolicy() {
        return getFieldNamingPolicy();
    }

    public void execute() {
        execute(true);
    }

    /**
     * With runAsyncTask false the call blocks, and parsing and events run on the calling thread;
     * with true it is enqueued, and OkHttp delivers the callbacks on its own worker thread.
     */
    public void execute(boolean runAsyncTask) {
        client.setConnectTimeout(timeout, TimeUnit.SECONDS);
        client.setReadTimeout(timeout, TimeUnit.SECONDS);
        client.setWriteTimeout(timeout, TimeUnit.SECONDS);

        // On API 16 to 20, TLS 1.2 is not on by default, so a TLSv1.2 context wrapped in
        // CustomSocketFactory is installed. Specs are tried in order: modern TLS 1.2, then
        // compatible TLS, then cleartext. If the context cannot be created, only the stack trace
        // is printed and the client keeps its defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            try {
                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();

                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                // Null arguments select the default key managers, trust managers and random
                // source.
                sslContext.init(null, null, null);
                client.setSslSocketFactory(new CustomSocketFactory(sslContext.getSocketFactory()));

                client.setConnectionSpecs(specs);
            } catch (KeyManagementException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        // A GetToken call gets no auth interceptor and uses 5-second connect and read timeouts,
        // which replace the values set above; its write timeout keeps the configured value.
        if (isAuthTokenRequired()) {
            client.interceptors().add(new AuthenticationInterceptor(getErrorResponseClass(), getFieldNamingPolicy()));
        }
        else if (this instanceof GetToken) {
            client.setConnectTimeout(5, TimeUnit.SECONDS);
            client.setReadTimeout(5, TimeUnit.SECONDS);
        }

        if (isErrorTranslationRequired()) {
            // The interceptor receives this instance so that it can hand a translated error text
            // back through setTranslatedErrorMessage.
            client.interceptors().add(new TranslationInterceptor(this, getErrorResponseClass()));
        }

        // Build request
        String url = getUrlPrefix() + getUrlSuffix();
        Request.Builder builder = new Request.Builder().url(url);

        // Set headers
        for (Map.Entry<String, String> entry : headers.entrySet())
            builder.addHeader(entry.getKey(), entry.getValue());

        if (cacheController != null)
            builder.cacheControl(cacheController);

        // Set body
        String jsonInput = "";
        // With no request data no body is attached, so the builder keeps its default GET method.
        if (gsonRequestData != null) {
            jsonInput = gson.toJson(gsonRequestData);
            RequestBody body = RequestBody.create(JSON, jsonInput);
            if (usePut())
                builder.put(body);
            else
                builder.post(body);
        }
        Request request = builder.build();

        // Log
        if (jsonInput.length() > 2048) {
            Debug.log(getDebugTag(), "Request " + url);
            int startIndex = 0;
            while (startIndex < jsonInput.length()) {
                int endIndex = Math.min(jsonInput.length(), startIndex+2048);
                Debug.log(getDebugTag(), jsonInput.substring(startIndex, endIndex));
                startIndex += 2048;
            }
        }
        else {
            Debug.log(getDebugTag(), "Request " + url + "  " + jsonInput);
        }

        call = client.newCall(request);
        // A response kept from an earlier execute that came from the cache is parsed again here,
        // so listeners can receive an event for it before the new call finishes.
        if (cacheController != null && response != null && response.cacheResponse() != null)
            parseResponse(response.cacheResponse());
        if (!runAsyncTask) {
            try {
                parseResponse(call.execute());
            } catch (Exception e) {
                parseException(e);
            }
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                parseException(e);
            }

            @Override
            public void onResponse(Response response) {
                parseResponse(response);
            }
        });
    }

    /**
     * The cancel runs on a new thread so the caller does not wait on it. Nothing happens before
     * execute has created a call, or once the call is already canceled.
     */
    public void cancel() {
        if (call != null && !call.isCanceled()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    call.cancel();
                }
            }).start();
        }
    }

    /**
     * The response is stored first so that WebServiceEvent.isSuccessful sees it. The body is read
     * once as a string and is then decoded as either the error class (non-2xx) or
     * responseObjectClass (2xx). If reading or decoding throws, parseException and onFailure run
     * and the trailing postEvent is skipped.
     */
    protected void parseResponse(final Response response) {
        this.response = response;
        if (response == null) {
            // A null response is reported as a bare IOException, which getErrorMessage maps to the
            // network error text.
            parseException(new IOException());
            return;
        }

        if (printResponseHeaders)
            printHeaders(response);
        String responseJson = null;

        try {
            responseJson = response.body().string();
            // Log
            if (responseJson.length() > 2048) {
                Debug.log(getDebugTag(), "Response " + response.request().urlString() + " (" + response.code() + "): ");
                int startIndex = 0;
                while (startIndex < responseJson.length()) {
                    int endIndex = Math.min(responseJson.length(), startIndex+2048);
                    Debug.log(getDebugTag(), responseJson.substring(startIndex, endIndex));
                    startIndex += 2048;
                }
            }
            else {
                Debug.log(getDebugTag(),
                        "Response " + response.request().urlString() + " (" + response.code() + "): " + responseJson);
            }

            if (!response.isSuccessful()) {
                Debug.error(getDebugTag(), "WebServiceMethod failed for " + response.request().urlString());

                // Standard handling of error
                try {
                    // The replacement Gson stays in the field, so later parsing on this instance
                    // also uses the error naming policy.
                    if (getErrorFieldNamingPolicy() != getFieldNamingPolicy()) {
                        gson = new GsonBuilder().setFieldNamingPolicy(getErrorFieldNamingPolicy()).create();
                    }

                    errorResponse = (ErrorResponse) gson.fromJson(responseJson, getErrorResponseClass());
                    // When the decoded error carries no message, the raw body is kept on the error
                    // object.
                    if (errorResponse.getErrorMessage() == null)
                        errorResponse.setErrorResponseBody(responseJson);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // onFailure runs whether or not the error body could be decoded.
                onFailure();
            }
            else {
                // Convert response JSON to a Java object
                if (responseObjectClass != null) {
                    // A null responseObjectClass means a success carries no typed data, and
                    // getResponseData then returns null.
                    gsonResponseData = gson.fromJson(responseJson, responseObjectClass);
                }
                onSuccess();
            }
        }
        catch (Exception e) {
            // parseException already posts the event unless the call was canceled, so the return
            // stops a second post.
            parseException(e);
            onFailure();
            return;
        }

        // Notify listeners via EventBus
        postEvent();
    }

    /**
     * The exception is stored for getErrorMessage. The call field must already be set; execute
     * assigns it before either parse path can run.
     */
    protected void parseException(final Exception e) {
        this.exception = e;
        e.printStackTrace();
        Debug.error(getDebugTag(), "WebServiceMethod failed for " + getClass().getSimpleName() + ": " + e.getMessage());

        if (!call.isCanceled())
            postEvent();
    }

    protected void postEvent() {
        // A subclass can return null to post nothing.
        WebServiceEvent event = getEvent();
        if (event != null)
            EventBus.getDefault().post(event);
    }

    protected void onSuccess() {

    }

    protected void onFailure() {

    }

    public void setTranslatedErrorMessage(String message) {
        translatedErrorMessage = message;
    }

    protected void printHeaders(Response response) {
        Headers responseHeaders = response.headers();
        for (int i = 0; i < responseHeaders.size(); i++) {
            Debug.log(getDebugTag(), responseHeaders.name(i) + ": " + responseHeaders.value(i));
        }
    }

    public ResponseObject getGsonResponseData() {
        return gsonResponseData;
    }

    //********** ABSTRACT METHOD **********//
    protected abstract String getUrlSuffix();

    //********** PROTECTED METHODS **********//
    protected String getUrlPrefix() {
        return Utils.getEnvironmentUrlDefault();
    }

    protected boolean isAuthTokenRequired() {
        return true;
    }

    protected boolean isErrorTranslationRequired() {
        return true;
    }

    // Subclasses should override which error response object class to use for failures
    protected Class getErrorResponseClass() {
        return ErrorResponseVtod.class;
    }

    // Subclasses supply the event that is posted when the call completes
    public abstract WebServiceEvent getEvent();
    /**
     * Reads the enclosing method's fields each time a getter is called, so it reflects the latest
     * state of this instance rather than a snapshot.
     */
    public class WebServiceEvent {
        private WebServiceMethod<RequestObject, ResponseObject> methodCall = WebServiceMethod.this;
        public ResponseObject getResponseData() { return methodCall.gsonResponseData; }
        /**
         * True only for a stored HTTP 2xx response; false after a failure that produced no
         * response.
         */
        public boolean isSuccessful() { return (methodCall.response != null && methodCall.response.isSuccessful()); }
        /**
         * Returns -1 when no error body was decoded.
         */
        public int getErrorCode() { return (methodCall.errorResponse != null) ? methodCall.errorResponse.getErrorCode() : -1; }
        /**
         * Precedence is translated text, then the server's customer message, then the network
         * error string when the stored exception is an IOException, which is also tracked. Any
         * null or empty result falls back to the generic text. For example, a 500 whose body has
         * no customer message gives a non-null errorResponse with a null message, so the generic
         * text is returned.
         */
        public String getErrorMessage() {
            String message = null;
            if (translatedErrorMessage != null)
                message = translatedErrorMessage;
            else if (methodCall.errorResponse != null)
                message = methodCall.errorResponse.getCustomerMessage();
            else if (methodCall.exception instanceof IOException) {
                TrackingUtil.trackEvent("network_error_occurred", null);
                message = Utils.getString(R.string.error_unexpected_network);
            }

            if (message == null || message.length() == 0)
                message = Utils.getString(R.string.error_unexpected);
            return message;
        }
    }

    public String getDebugTag() {
        return Utils.getAppName() + "/" + getClass().getSimpleName();
    }
}
