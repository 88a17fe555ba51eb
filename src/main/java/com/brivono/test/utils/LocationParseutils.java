package com.brivono.test.utils;

import com.google.android.gms.maps.model.LatLng;

/**
 * Turns tapped map coordinates into the position a LocationObject keeps for them.
 */
public class LocationParseutils {

    private static final double PRECISION = 1000000d;

    /**
     * Cuts both coordinates to six decimals as LocationObject.setLocation does, e.g. 51.5074569
     * gives 51.507456, so a tapped point and the place made from it have the same position.
     */
    public static LatLng parseLocation(double latitude, double longitude) {
        return new LatLng((int) (PRECISION * latitude) / PRECISION, (int) (PRECISION * longitude) / PRECISION);
    }
}
