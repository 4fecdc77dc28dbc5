/*
 * OkHttp interceptor that adds Username and SecurityKey headers from AuthTokenManager to each
 * request. When the reply fails and its decoded error code is 101 or 10005, it clears the saved
 * token, fetches another and sends the request once more. Any other failed body is rebuilt,
 * because reading it consumes it. If no token is available, the request is not sent and an
 * IOException is thrown, which WebServiceMethod receives as a failure.
 */
package com.raltafen.webservice.interceptor;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.raltafen.AuthTokenManager;
import com.raltafen.R;
import com.raltafen.util.Debug;
import com.cyverio.raltafen.util.TrackingUtil;
import com.raltafen.util.Utils;
import com.raltafen.webservice.response.ErrorResponse;

import java.io.IOException;

public class AuthenticationInterceptor implements Interceptor {

    Gson gson;
    private Class<ErrorResponse> errorResponseClass;

    public AuthenticationInterceptor(Class<ErrorResponse> errorResponseClass, FieldNamingPolicy namingPolicy) {
        this.errorResponseClass = errorResponseClass;
        // Decodes error bodies with the same naming policy as the calling method.
        gson = new GsonBuilder().setFieldNamingPolicy(namingPolicy).create();
    }

    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        String authToken = AuthTokenManager.getInstance().getAuthToken();
        // The thrown message is the network error string, and the event is tracked first.
        if (authToken == null) {
            TrackingUtil.trackEvent("token_error_occurred", null);
            throw new IOException(Utils.getString(R.string.error_unexpected_network));
        }

        request = request.newBuilder()
                .header("Username", Utils.getTokenUsername()).header("SecurityKey", authToken).build();
        Response response = chain.proceed(request);

        if (response != null && !response.isSuccessful()) {
            String body = null;
            try {
                // The body can be read only once, so every path below that keeps this response
                // must attach a new body built from this string.
                body = response.body().string();

                ErrorResponse errorResponse = gson.fromJson(body, errorResponseClass);

                if (errorResponse != null && (errorResponse.getErrorCode() == 101 || errorResponse.getErrorCode() == 10005)) {
                    // Auth token expired; get a new auth token
                    Debug.log("Auth token expired; getting new token");
                    // Clears the saved pref_token before asking the manager again.
                    Utils.savePreference("pref_token", null);
                    authToken = AuthTokenManager.getInstance().getAuthToken();
                    request = request.newBuilder()
                            .header("Username", Utils.getTokenUsername()).header("SecurityKey", authToken).build();
                    // Only one retry is made; its response is returned as it is, even if it fails
                    // again.
                    response = chain.proceed(request);
                } else {
                    MediaType contentType = response.body().contentType();
                    ResponseBody wrappedBody = ResponseBody.create(contentType, body);
                    response = response.newBuilder().body(wrappedBody).build();
                }
            }
            catch (Exception e) {
                TrackingUtil.trackEvent("token_error_occurred", null);
                e.printStackTrace();
                // If the failure came after the body was read, a copy is attached so
                // WebServiceMethod can still parse it; otherwise the response is returned
                // unchanged.
                if (body != null) {
                    MediaType contentType = response.body().contentType();
                    response = response.newBuilder().body(ResponseBody.create(contentType, body)).build();
                }
            }
        }
        return response;
    }
}
