/*
 * Fills a map info window with the name, address and rating of the place item tagged on a marker.
 * The context is held only through a weak reference, so the adapter does not keep the activity
 * alive. The activity sets it on resume and clears it on pause. Without a context it returns null,
 * and the map then falls back to its default contents.
 */
package com.brivono.test.ui.nearby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.sharedlogic.models.ExplorePlaceItem;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.brivono.test.R;

import java.lang.ref.WeakReference;

public class NearbyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    /**
     * Starts empty, so get returns null until a context is supplied.
     */
    private WeakReference<Context> context = new WeakReference<Context>(null);


    public NearbyInfoWindowAdapter(Context context){
        this.context = new WeakReference<Context>(context);
    }

    public void setContext(Context context){
        this.context = new WeakReference<Context>(context);
    }

    public void clearContext(){
        // Clears the existing reference in place, and any later get call returns null.
        this.context.clear();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the default window frame and asks getInfoContents for the inner
        // view.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        Context currentContext = context.get();
        if(currentContext!=null) {
            LayoutInflater layoutInflater = LayoutInflater.from(currentContext);
            View infoWindow = layoutInflater.inflate(R.layout.nearby_infowindow, null, false);

            ExplorePlaceItem placeItem = (ExplorePlaceItem) marker.getTag();
            // A marker without a place tag still shows the inflated layout, just without its text
            // filled in.
            if (placeItem != null) {
                TextView title = infoWindow.findViewById(R.id.title);
                TextView snippet = infoWindow.findViewById(R.id.snippet);
                TextView rating = infoWindow.findViewById(R.id.rating);

                title.setText(placeItem.name);
                snippet.setText(placeItem.address);
                // A rating of zero or below hides the rating view, and a positive rating is shown
                // as text.
                if (placeItem.rating > 0) {
                    rating.setText(String.valueOf(placeItem.rating));
                    rating.setVisibility(View.VISIBLE);
                } else {
                    rating.setVisibility(View.GONE);
                }
            }

            return infoWindow;
        } else {
            return null;
        }
    }
}
