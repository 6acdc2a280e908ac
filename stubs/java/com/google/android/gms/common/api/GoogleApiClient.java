// Stand-in for the fitness/sign-in service client (com.google.android.gms.common.api.GoogleApiClient),
// which no registry these machines reach serves. connect() reports on the main thread: connected
// once the user has consented (ConsentActivity, or setConsentGranted from a test), otherwise a
// failure whose resolution asks for consent to the client's scopes.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Connection to the fitness service on behalf of the device's user.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private static volatile boolean consentGranted = false;

    /**
     * Records whether the device's user has consented to the fitness scopes.
     */
    public static void setConsentGranted(boolean granted) {
        consentGranted = granted;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Scope> scopes;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private volatile boolean connected = false;
    private boolean connecting = false;

    private final Runnable finishConnect = new Runnable() {
        @Override
        public void run() {
            connecting = false;
            if (consentGranted) {
                connected = true;
                for (ConnectionCallbacks callbacks : connectionCallbacks) {
                    callbacks.onConnected(null);
                }
            } else {
                String[] scopeUris = new String[scopes.size()];
                for (int i = 0; i < scopeUris.length; i++) {
                    scopeUris[i] = scopes.get(i).toString();
                }
                ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, scopeUris);
                for (OnConnectionFailedListener listener : failedListeners) {
                    listener.onConnectionFailed(result);
                }
            }
        }
    };

    private GoogleApiClient(Builder builder) {
        this.scopes = new ArrayList<>(builder.scopes);
        this.connectionCallbacks = new ArrayList<>(builder.connectionCallbacks);
        this.failedListeners = new ArrayList<>(builder.failedListeners);
    }

    /**
     * Does nothing while connecting or connected; the outcome is posted to the main thread.
     */
    public void connect() {
        if (connecting || connected) {
            return;
        }
        connecting = true;
        handler.post(finishConnect);
    }

    public void disconnect() {
        handler.removeCallbacks(finishConnect);
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public static class Builder {

        private final List<Scope> scopes = new ArrayList<>();
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
        }

        /**
         * Every API of the stand-in service is always available, so nothing is kept.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            // Builds even when no API was added; the real builder throws in that case.
            return new GoogleApiClient(this);
        }
    }
}
