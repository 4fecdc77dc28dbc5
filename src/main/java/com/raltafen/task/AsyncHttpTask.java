package com.raltafen.task;

import android.net.Uri;
import android.os.AsyncTask;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.raltafen.util.Debug;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * An HTTP GET in the background: the entries of the map passed to execute are appended to the URL
 * (which ends in "?") as the query. The body is read into responseBody in the background, then
 * parseResponse gets the response (null when the call failed) on the main thread.
 */
public abstract class AsyncHttpTask extends AsyncTask<HashMap<String, String>, Void, Response> {

    protected OkHttpClient client = new OkHttpClient();
    protected String responseBody;
    String url;
    HashMap<String, String> headers = new HashMap<>();

    public void setUrl(String url) {
        this.url = url;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    protected long getTimeoutSeconds() {
        return 30;
    }

    @Override
    protected Response doInBackground(HashMap<String, String>... params) {
        StringBuilder query = new StringBuilder(url);
        if (params.length > 0 && params[0] != null) {
            for (Map.Entry<String, String> entry : params[0].entrySet()) {
                if (entry.getValue() == null)
                    continue;
                if (query.charAt(query.length() - 1) != '?')
                    query.append('&');
                query.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
            }
        }
        return send(new Request.Builder().url(query.toString()));
    }

    /** Sends the request with the headers and timeout and reads the body; null when the call fails. */
    protected Response send(Request.Builder builder) {
        client.setConnectTimeout(getTimeoutSeconds(), TimeUnit.SECONDS);
        client.setReadTimeout(getTimeoutSeconds(), TimeUnit.SECONDS);
        client.setWriteTimeout(getTimeoutSeconds(), TimeUnit.SECONDS);
        for (Map.Entry<String, String> header : headers.entrySet())
            builder.header(header.getKey(), header.getValue());
        Request request = builder.build();
        try {
            Response response = client.newCall(request).execute();
            responseBody = response.body().string();
            Debug.log(getClass().getSimpleName(), "Response " + request.urlString() + " (" + response.code() + "): " + responseBody);
            return response;
        } catch (IOException e) {
            Debug.error(getClass().getSimpleName(), "Request failed for " + request.urlString() + ": " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(Response response) {
        parseResponse(response);
    }

    protected abstract void parseResponse(Response response);
}
