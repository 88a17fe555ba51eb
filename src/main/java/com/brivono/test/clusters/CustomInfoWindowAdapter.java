/*
 * Fills the Google Maps info window for a marker whose tag holds a LocationObject, and reuses one
 * inflated layout across calls. The map calls getInfoWindow, which returns null, so the map then
 * asks getInfoContents, which builds the view through getView. The view holder is kept in the
 * view's tag, so each call can clear and refill the same text views. The context is held weakly
 * and can be replaced with register or dropped with clear. Distance text appears only after
 * setCurrentLocation has supplied the user's position.
 */
package com.brivono.test.clusters;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.SphericalUtil;
import com.brivono.test.R;
import com.example.sharedlogic.models.LocationObject;
import com.example.sharedlogic.util.SettingsWrapper;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    /**
     * Held weakly so the adapter does not keep the context alive; getView returns no view once the
     * context has been collected.
     */
    private WeakReference<Context> context = new WeakReference<>(null);
    private LatLng currentLocation;

    /**
     * A single layout is reused for every marker; it is created on the first getView call and
     * reset by clear.
     */
    private View inflatedView;

    public CustomInfoWindowAdapter(Context context) {
        this.context = new WeakReference<>(context);
    }

    public void clear() {
        inflatedView = null;
        this.context.clear();
    }

    public void register(Context context) {
        this.context = new WeakReference<>(context);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the map's default window frame, so the map then calls
        // getInfoContents for the inner view.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return getView(marker);
    }

    private View getView(Marker marker) {
        Context context = this.context.get();
        if(context == null) {
            return null;
        }
        InfoWindowAdapterHolder holder;
        // The first call inflates the layout and attaches the holder as its tag; later calls reuse
        // that layout and wipe the previous marker's text first.
        if(inflatedView == null) {
            inflatedView = View.inflate(context, R.layout.layout, null);
            holder = new InfoWindowAdapterHolder(inflatedView);
            inflatedView.setTag(holder);
        } else {
            holder = (InfoWindowAdapterHolder) inflatedView.getTag();
            holder.clearData();
        }
        LocationObject data = (LocationObject) marker.getTag();
        if(data != null) {
            if(data.attribution != null) {
                holder.attrs.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    holder.attrs.setText(Html.fromHtml(data.attribution));
                } else {
                    holder.attrs.setText(Html.fromHtml(data.attribution, Html.FROM_HTML_MODE_LEGACY));
                }
            }
            // Saved places show the description plus the address, or the address alone when there
            // is no description. New places show either a rating with the address beside it, or
            // just the address in the content line.
            if(!data.isNew()) {
                holder.content.setVisibility(View.VISIBLE);
                if(data.description != null) {
                    holder.content.setText(data.description);
                    if(data.address != null) {
                        holder.address.setText(data.address);
                    }
                } else if(data.address != null) {
                    holder.content.setText(data.address);
                }
            } else {
                if(holder.rating != null && data.getRating() > 0) {
                    holder.rating.setText(String.valueOf(data.getRating()));
                    holder.rating.setVisibility(View.VISIBLE);
                    if(data.addressObject != null) {
                        holder.address.setText(data.addressObject.address);
                    }
                    holder.content.setVisibility(View.GONE);
                } else {
                    if(data.addressObject != null) {
                        holder.content.setText(data.addressObject.address);
                    }
                    holder.content.setVisibility(View.VISIBLE);
                }
            }
            if(data.name != null && data.name.length() > 0) {
                holder.title.setText(data.name);
            } else {
                // Without a name the title falls back to coordinates; the float casts shorten the
                // printed digits.
                holder.title.setText((float) data.getLocation().latitude + ", " + (float) data.getLocation().longitude);
            }
            if(currentLocation != null) {
                holder.distance.setText(getDistance(data.getLocation()));
            }
        }
        return inflatedView;
    }

    /**
     * Requires setCurrentLocation to have been given a position, since the distance is measured
     * from it; the result is in km or miles according to the unit setting.
     */
    public String getDistance(LatLng loc) {
        double distanceInMeters = SphericalUtil.computeDistanceBetween(currentLocation, loc);
        if(SettingsWrapper.shouldUseMetricSystem()) {
            return formatKM(distanceInMeters);
        }
        return formatMiles(distanceInMeters);
    }

    private String formatKM(double distance) {
        // For example, 800.9 m gives "800m", 2500 m gives "2.50km" and 15700 m gives "15km";
        // exactly 1000 m stays in metres.
        if(distance > 1000) {
            double resInKm = distance / 1000f;
            if(resInKm > 10) {
                //res in KM
                return ((int) resInKm) + "km";
            } else {
                return String.format(Locale.US,"%4.2f%s", resInKm, "km");
            }
        } else {
            return ((int) distance) + "m";
        }
    }

    private String formatMiles(double distance) {
        // Metres are converted to inches and then divided by the inches in a mile, so 1609.344 m
        // becomes 63360 inches and prints as "1.00mi". Below ten miles two decimals are kept;
        // otherwise whole miles are truncated.
        distance = distance * 39.370078;
        distance = distance / 63360f;
        if((int) distance < 10) {
            return String.format(Locale.US,"%4.2f%s", distance, "mi");
        }
        return ((int) distance) + "mi";
    }

    public void setCurrentLocation(LatLng currentLocation) {
        this.currentLocation = currentLocation;
    }

    public static class InfoWindowAdapterHolder {
        /**
         * The layout may have no rating view, so rating is null-checked here and in getView.
         */
        public final TextView title, content, address, attrs, rating, distance;
        public InfoWindowAdapterHolder(View layout) {
            title = layout.findViewById(R.id.title);
            content = layout.findViewById(R.id.snippet);
            address = layout.findViewById(R.id.address);
            attrs = layout.findViewById(R.id.attributions);
            rating = layout.findViewById(R.id.rating);
            distance = layout.findViewById(R.id.distance);
        }

        /**
         * Empties every text and hides the rating, so the rating shows only when getView sets it
         * again.
         */
        public void clearData() {
            title.setText("");
            content.setText("");
            address.setText("");
            attrs.setText("");
            if(rating != null) {
                rating.setText("");
                rating.setVisibility(View.GONE);
            }
            distance.setText("");
        }
    }
}
