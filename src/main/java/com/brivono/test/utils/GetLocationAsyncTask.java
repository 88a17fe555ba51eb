/*
 * Geocodes in one of two modes, chosen by constructor. In one mode it turns coordinates into an
 * address; in the other it turns an address into coordinates. doInBackground runs the platform
 * Geocoder off the main thread and returns whether it produced a usable result. onPostExecute then
 * runs on the main thread: on success it calls the listener for the mode, and on failure or
 * exception it passes the same request to ServerHelper instead.
 */
package com.brivono.test.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.brivono.test.location.AddressListener;
import com.example.sharedlogic.models.AddressObject;
import com.brivono.test.models.location.LocationFromAddressRequestListener;

import java.util.List;

public class GetLocationAsyncTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Inputs in address-lookup mode; outputs filled by getCoordinatesFromAddress in the other
     * mode.
     */
    double lat, lng;
    Geocoder geocoder;
    /**
     * Mode flag: true means coordinates to address, false means address to coordinates.
     */
    boolean retriveAddress = false;
    AddressListener addressFromLocationListener;
    AddressObject addressObject;
    String address;
    LocationFromAddressRequestListener locationFromAddressRequestListener;
    Context c;
    public GetLocationAsyncTask(double lat, double lng, AddressListener listener, Context c) {
        retriveAddress = true;
        this.lat = lat;
        this.lng = lng;
        // Both Geocoder and the stored context use the application context, so the task keeps no
        // reference to the context passed in.
        geocoder = new Geocoder(c.getApplicationContext());
        addressFromLocationListener = listener;
        this.c = c.getApplicationContext();
    }

    public GetLocationAsyncTask(String address, LocationFromAddressRequestListener listener, Context c) {
        this.retriveAddress = false;
        geocoder = new Geocoder(c.getApplicationContext());
        this.address = address;
        locationFromAddressRequestListener = listener;
        this.c = c.getApplicationContext();

    }

    @Override
    protected void onPostExecute(Boolean ok) {
        super.onPostExecute(ok);
        // ok is true only for a non-empty address line or at least one coordinate match.
        if(ok) {
            if(retriveAddress) {
                if(addressFromLocationListener!=null && addressObject!=null)
                    addressFromLocationListener.onAddressChanged(addressObject, new LatLng(lat, lng));
            }
            else {
                if(locationFromAddressRequestListener!=null)
                    locationFromAddressRequestListener.onLocationFound(new LatLng(lat, lng));
            }
        }
        else {
            // Reached when the Geocoder returned nothing usable or threw; the server helper gets
            // the same inputs and listener.
            if(retriveAddress) {
                if(addressFromLocationListener!=null)
                    ServerHelper.getAddress(lat, lng, c, addressFromLocationListener);
            }
            else {
                if(locationFromAddressRequestListener!=null)
                    ServerHelper.getLocation(address, locationFromAddressRequestListener);
            }
        }
    }

    private boolean getAddressFromCoordinates() throws Exception {
        // Asks for at most one result; an empty list makes get(0) throw, and doInBackground
        // catches that and returns false.
        List<Address> addressList = geocoder.getFromLocation(lat, lng, 1);
        addressObject = new AddressObject();
        addressObject.address = (addressList.get(0).getAddressLine(0));
        // addressObject is already assigned, but a null or empty first line still reports failure.
        if(addressObject.address != null && addressObject.address.length() > 0) return true;
        else return false;
    }

    private boolean getCoordinatesFromAddress() throws Exception {
        List<Address> addressList = geocoder.getFromLocationName(address, 1);
        // With no match, lat and lng keep their previous values and the server fallback uses the
        // address string.
        if(addressList.size() > 0){
            lat = addressList.get(0).getLatitude();
            lng = addressList.get(0).getLongitude();
            return true;
        }
        else return false;
    }


    @Override
    protected Boolean doInBackground(Void... params) {
        // Starts false, so any exception thrown by either lookup leaves the result false.
        Boolean ok = false;
        try {
            if(retriveAddress) {
                ok = getAddressFromCoordinates();
            }
            else {
                ok = getCoordinatesFromAddress();
            }
        } catch (Exception e) {

        }
        return ok;
    }
}
