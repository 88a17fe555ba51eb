// Part of the stand-in for play-services-wearable (not served; its data layer runs in the Google Play services app): the
// Api.Client that the real GoogleApiClient (play-services-base) builds for Wearable.API. It needs no service:
// connect() reports the binding and getRemoteService() the connection on the client's Looper, the two steps after which
// GoogleApiClient calls onConnected.
package com.google.android.gms.wearable;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

final class LocalApiClient implements Api.Client {
    static final class Builder extends Api.AbstractClientBuilder<LocalApiClient, Api.ApiOptions.NoOptions> {
        @Override
        public LocalApiClient buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                          GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failed) {
            return new LocalApiClient(looper, callbacks);
        }
    }

    private final Handler handler;
    private final GoogleApiClient.ConnectionCallbacks callbacks;
    private volatile boolean connecting;
    private volatile boolean connected;

    private LocalApiClient(Looper looper, GoogleApiClient.ConnectionCallbacks callbacks) {
        handler = new Handler(looper);
        this.callbacks = callbacks;
    }

    @Override public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
        connected = true;
        handler.post(() -> callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS));
    }
    @Override public void disconnect() { connecting = connected = false; }
    @Override public void disconnect(String reason) { disconnect(); }
    @Override public boolean isConnected() { return connected; }
    @Override public boolean isConnecting() { return connecting; }
    @Override public boolean requiresGooglePlayServices() { return false; }
    @Override public boolean requiresSignIn() { return false; }
    @Override public boolean requiresAccount() { return false; }
    @Override public boolean providesSignIn() { return false; }
    @Override public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) { callbacks.onSignOutComplete(); }
    @Override public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) {
        handler.post(() -> {
            connecting = false;
            connected = true;
            callbacks.onConnected(null);
        });
    }
    @Override public Set<Scope> getScopesForConnectionlessNonSignIn() { return Collections.emptySet(); }
    @Override public int getMinApkVersion() { return 0; }
    @Override public Intent getSignInIntent() { return null; }
    @Override public IBinder getServiceBrokerBinder() { return null; }
    @Override public String getEndpointPackageName() { return "local"; }
    @Override public String getLastDisconnectMessage() { return null; }
    @Override public Feature[] getAvailableFeatures() { return new Feature[0]; }
    @Override public Feature[] getRequiredFeatures() { return new Feature[0]; }
    @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
}
