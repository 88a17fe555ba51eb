// Stand-in for com.google.android.gms.maps.model.RuntimeRemoteException (Google Maps SDK, play-services-maps), which needs the
// Google Play services app that this machine lacks. The unchecked wrapper for a RemoteException from the maps service.
package com.google.android.gms.maps.model;

import android.os.RemoteException;

public final class RuntimeRemoteException extends RuntimeException {
    public RuntimeRemoteException(RemoteException e) {
        super(e);
    }
}
