/*
 * Pairs an address object with an Android Location in package-private fields.
 */
package com.example.sharedlogic.models;

import android.location.Location;

public class AddressWithLocation {
    AddressObject addressObject;
    Location location;
}
