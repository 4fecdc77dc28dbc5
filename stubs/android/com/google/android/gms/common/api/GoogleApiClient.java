/*
 * Stands in for Play services' GoogleApiClient (play-services-base). The stand-ins are Play services here,
 * so connecting always succeeds. With enableAutoManage the client connects when the activity starts and
 * disconnects when it stops, as on a device, and reports onConnected to its callbacks afterwards on the
 * main thread. A client without it stays unconnected: the app never connects one itself.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
    private boolean connected;

    GoogleApiClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public boolean isConnected() {
        return connected;
    }

    public static class Builder {
        private final GoogleApiClient client;
        private FragmentActivity activity;

        public Builder(Context context) {
            client = new GoogleApiClient(context);
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            this.activity = activity;
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks.add(callbacks);
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            if (activity != null) {
                final Lifecycle lifecycle = activity.getLifecycle();
                lifecycle.addObserver((LifecycleEventObserver) (owner, event) -> {
                    if (event == Lifecycle.Event.ON_START) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (client.connected || !lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                                return;
                            client.connected = true;
                            for (ConnectionCallbacks c : client.callbacks)
                                c.onConnected(null);
                        });
                    } else if (event == Lifecycle.Event.ON_STOP) {
                        client.connected = false;
                    }
                });
            }
            return client;
        }
    }
}
