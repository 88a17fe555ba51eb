/*
 * Looks up a single place by its ID through the Places GeoDataApi. The result is delivered
 * asynchronously to an IPlacesHelper callback: the first place found, or null on failure.
 */
package com.brivono.test.utils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;

public class PlacesHelper {

    public static void getPlaceForId(String id, GoogleApiClient googleApiClient, IPlacesHelper iPlacesCallback){
        PendingResult<PlaceBuffer> placesResultPendingResult = Places.GeoDataApi.getPlaceById(googleApiClient, id);
        placesResultPendingResult.setResultCallback(placeBuffer -> {
            // A successful status with no places is treated the same as a failure, and the
            // callback gets null.
            if (placeBuffer.getStatus().isSuccess() && placeBuffer.getCount() > 0) {
                iPlacesCallback.onPlaceFound(placeBuffer.get(0));
            } else {
                iPlacesCallback.onPlaceFound(null);
            }
            // Releasing the buffer after the callback ends the Place's backing data, so callers
            // should copy what they need inside onPlaceFound.
            placeBuffer.release();
        });
    }

    public interface IPlacesHelper {
        void onPlaceFound(Place place);
    }
}
