/*
 * The receiving side for location data: new locations, resolved addresses and the last known
 * location.
 */
package com.brivono.test.ui;

import android.location.Location;

import com.example.sharedlogic.models.AddressObject;

public interface FragmentInterface {
    void onLocationChanged(Location location);
    void onAddressChanged(AddressObject addressObject);
    void setLastKnownLocation (Location location);
}
