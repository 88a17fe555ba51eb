/*
 * Backs map info windows with a Marker to LocationObject map and builds their contents.
 * getInfoWindow returns null, so the map keeps its default frame and asks getInfoContents for the
 * inner view. That method looks the marker up and picks a layout by the place's secondType: normal
 * places show name, description and address, while empty and directions places show name and
 * addressObject address. setEmptyMarker and setDirectionsMarker tag a place with its type and
 * enter it under a marker, so later lookups and info windows use that place.
 */
package com.brivono.test;

import android.content.Context;
import android.os.Build;
import androidx.core.content.ContextCompat;
import androidx.collection.ArrayMap;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.example.sharedlogic.models.LocationObject;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.Map;

public class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    /**
     * Type codes kept in LocationObject.secondType; getInfoContents compares only against
     * NORMAL_MARKER, and every other value takes the second layout.
     */
    public final static int NORMAL_MARKER = 11;
    private final static int EMPTY_MARKER_TYPE = 12;
    private final static int DIRECTIONS_MARKER_TYPE = 13;
    /**
     * The caller's map is stored as given, so the setters here change the same map the caller
     * built.
     */
    private ArrayMap<Marker, LocationObject> data;
    private Context context;
    private boolean isWatch;

    private MyInfoWindowAdapter(ArrayMap<Marker, LocationObject> data, Context context, boolean isWatch) {
        this.data = data;
        this.context = context;
        this.isWatch = isWatch;
    }

    /**
     * Leaves isWatch false.
     */
    public static MyInfoWindowAdapter newInstance(ArrayMap<Marker, LocationObject> data, Context context) {
        return new MyInfoWindowAdapter(data, context, false);
    }

    public static MyInfoWindowAdapter newInstance(ArrayMap<Marker, LocationObject> data, Context context, boolean isWatch) {
        return new MyInfoWindowAdapter(data, context, isWatch);
    }

    /**
     * Returns null for a marker that is not in the map.
     */
    public LocationObject getLocationForMarker(Marker clickedMarker) {
        return data.get(clickedMarker);
    }

    /**
     * Linear scan that compares with LocationObject.equals and returns the first matching marker,
     * or null if none matches; obj must not be null.
     */
    public Marker getMarkerForLocationObject(LocationObject obj) {
        for (Map.Entry<Marker, LocationObject> entry : data.entrySet()) {
            if (obj.equals(entry.getValue())) return entry.getKey();
        }
        return null;
    }

    /**
     * Tags the passed place as an empty marker and maps the marker to it, replacing any place
     * already stored for that marker.
     */
    public void setEmptyMarker(LocationObject emptyMarker, Marker marker) {
        if (!data.containsKey(marker)) {
            emptyMarker.secondType = EMPTY_MARKER_TYPE;
            data.put(marker, emptyMarker);
        } else {
            emptyMarker.secondType = EMPTY_MARKER_TYPE;
            data.remove(marker);
            data.put(marker, emptyMarker);
        }
    }

    /**
     * Tags the place as a directions marker; put replaces any earlier place for the same marker.
     */
    public void setDirectionsMarker(LocationObject directionsMarker, Marker marker) {
        directionsMarker.secondType = DIRECTIONS_MARKER_TYPE;
        data.put(marker, directionsMarker);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null makes the map call getInfoContents and wrap its view in the default
        // window frame.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View v = null;

        try {
            if (context != null) {
                // A new view is inflated on each call.
                v = View.inflate(context, R.layout.layout, null);

                TextView title = (TextView) v.findViewById(R.id.title);
                TextView content = (TextView) v.findViewById(R.id.snippet);
                TextView address = (TextView) v.findViewById(R.id.address);
                TextView attrs = (TextView) v.findViewById(R.id.attributions);

                // For a marker not in the map, the view is returned with its fields left as
                // inflated.
                if (data.containsKey(marker)) {
                    LocationObject placeToShow = data.get(marker);

                    // Attribution is HTML; from Android N on, the overload that takes a mode flag
                    // is used.
                    if (placeToShow.attribution != null) {
                        attrs.setVisibility(View.VISIBLE);

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            attrs.setText(Html.fromHtml(placeToShow.attribution));
                        } else {
                            attrs.setText(Html.fromHtml(placeToShow.attribution, Html.FROM_HTML_MODE_LEGACY));
                        }
                    }
                    //NORMAL_MARKER
                    if (placeToShow.secondType == NORMAL_MARKER) {
                        // An empty or null name falls back to coordinates cast to float, so
                        // latitude 12.5 and longitude -3.25 show as "12.5, -3.25".
                        if (placeToShow.name != null && placeToShow.name.length() > 0) {
                            title.setText(placeToShow.name);
                        } else
                            title.setText((float) placeToShow.location.latitude + ", " + (float) placeToShow.location.longitude);

                        // With a description, it goes in the snippet and the address in its own
                        // field; without one, the address moves up into the snippet.
                        if (placeToShow.description != null) {
                            content.setText(placeToShow.description);

                            if (placeToShow.address != null)
                                address.setText(placeToShow.address);
                        } else {
                            if (placeToShow.address != null)
                                content.setText(placeToShow.address);
                        }
                    }
                    else {
                        // Empty, directions and any other non-normal types use this layout.
                        if (placeToShow.name != null && placeToShow.name.length() > 0) {
                            title.setText(placeToShow.name);
                        }
                        else
                            title.setText((float) placeToShow.location.latitude + ", " + (float) placeToShow.location.longitude);

                        // Only the address text of addressObject is shown, in the snippet field.
                        if (placeToShow.addressObject != null) {
                            content.setText(placeToShow.addressObject.address);
                        }

                        // Colors the address field green for these types.
                        address.setTextColor(ContextCompat.getColor(context, R.color.green));
                    }
                }
            }

        } catch (Exception e) {
            // On any failure the method returns null, and the map then shows its default info
            // contents.
            v = null;
        }

        return v;
    }
}
