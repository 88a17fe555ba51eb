/*
 * Builds the body of a Google Maps info window for markers that map to a LocationObject. It fills
 * in the title, the description or address, the rating, the attribution and the distance from the
 * user's location. getInfoWindow returns null, so the map keeps its default frame and asks
 * getInfoContents for the body. When getInfoContents returns null (an unknown marker, a collected
 * context or any exception), the map falls back to its default contents. Distance appears only
 * after setCurrentLocation has supplied a location.
 */
package com.brivono.test.ui.adapters;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.SphericalUtil;
import com.brivono.test.R;
import com.example.sharedlogic.models.LocationObject;
import com.example.sharedlogic.util.SettingsWrapper;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private static final int EMPTY_MARKER_TYPE = 12;

    public static final int NORMAL_MARKER    = 11;

    /**
     * Null until set; while it is null no distance is shown.
     */
    private LatLng currentLocation;

    public void setCurrentLocation(LatLng currentLocation) {
        this.currentLocation = currentLocation;
    }

    private final ArrayMap<Marker, LocationObject> data;
    /**
     * Weak so the map's adapter does not keep the context alive. Once the context is collected,
     * every window falls back to the default contents.
     */
    private final WeakReference<Context> context;

    private MyInfoWindowAdapter(ArrayMap<Marker, LocationObject> data, Context context, boolean test) {
        this.data = data;
        this.context = new WeakReference<>(context);
    }

    public static MyInfoWindowAdapter newInstance(ArrayMap<Marker, LocationObject> data, Context context) {
        return new MyInfoWindowAdapter(data, context, false);
    }

    public static MyInfoWindowAdapter newInstance(ArrayMap<Marker, LocationObject> data, Context context, boolean test) {
        return new MyInfoWindowAdapter(data, context, test);
    }

    /**
     * currentLocation must not be null. SphericalUtil returns the great-circle distance in meters,
     * which the settings route to the metric or imperial formatter.
     */
    public String getDistance(LatLng p) {
        double distance1 = SphericalUtil.computeDistanceBetween(currentLocation, p);
        if (SettingsWrapper.shouldUseMetricSystem()) {
            return formatKM(distance1);
        } else {
            return formatMiles(distance1);
        }
    }

    private String formatKM(double distanceM) {
        // Up to 1000 m shows whole meters ("850m"). From just over 1 km up to 10 km it shows two
        // decimals ("2.50km" for 2500 m). Beyond 10 km it shows whole kilometres ("15km").
        if (distanceM > 1000) {
            double distanceKm = distanceM /  1000;
            if (distanceKm > 10) {
                return (int) distanceKm + "km";
            } else {
                return String.format(Locale.US,"%4.2f%s", distanceKm, "km");
            }
        } else {
            return (int) distanceM + "m";
        }
    }

    private String formatMiles(double distanceKm) {
        // The argument is in meters, taken from getDistance. Multiplying by 39.370078 inches per
        // meter and dividing by 63360 inches per mile gives miles, so 1609.344 m becomes "1.00mi".
        // Under 10 mi it shows two decimals; otherwise it shows whole miles.
        double distanceMi = distanceKm * 39.370078 / 63360;
        if ((int) distanceMi < 10) {
            return String.format(Locale.US,"%4.2f%s", distanceMi, "mi");
        } else {
            return (int) distanceMi + "mi";
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        try {
            Context context = this.context.get();
            if (context != null) {
                View v = View.inflate(context, R.layout.layout, null);

                TextView tvTitle = v.findViewById(R.id.title);
                TextView tvSnippet = v.findViewById(R.id.snippet);
                TextView tvAddress = v.findViewById(R.id.address);
                TextView tvAttr = v.findViewById(R.id.attributions);
                TextView tvRating = v.findViewById(R.id.rating);
                TextView tvDistance = v.findViewById(R.id.distance);

                if (data.containsKey(marker)) {
                    LocationObject locationObject = data.get(marker);

                    // The attribution is HTML. API 24 and up take the mode argument; older
                    // versions use the one-argument fromHtml.
                    if (locationObject.attribution != null) {
                        tvAttr.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            tvAttr.setText(Html.fromHtml(locationObject.attribution));
                        } else {
                            tvAttr.setText(Html.fromHtml(locationObject.attribution, Html.FROM_HTML_MODE_LEGACY));
                        }
                    }

                    // NORMAL_MARKER places use description and address; every other type uses the
                    // rating and addressObject.
                    if (locationObject.getSecondType() == NORMAL_MARKER) {

                        if (locationObject.name != null && locationObject.name.length() > 0) {
                            tvTitle.setText(locationObject.name);
                        } else {
                            // An unnamed place shows its coordinates, cast to float to shorten the
                            // printed digits, for example "52.52, 13.405".
                            tvTitle.setText((float) locationObject.getLocation().latitude + ", " + (float) locationObject.getLocation().longitude);
                        }

                        // With a description, the description fills the snippet and the address
                        // gets its own line. Without one, the address moves into the snippet.
                        if (locationObject.description != null) {
                            tvSnippet.setText(locationObject.description);
                            if (locationObject.address != null) {
                                tvAddress.setText(locationObject.address);
                            }
                        } else {
                            if (locationObject.address != null) {
                                tvSnippet.setText(locationObject.address);
                            }
                        }
                        if (currentLocation != null) {
                            tvDistance.setText(getDistance(locationObject.getLocation()));
                        }

                    } else {
                        if (locationObject.name != null && locationObject.name.length() > 0) {
                            tvTitle.setText(locationObject.name);
                        } else {
                            tvTitle.setText((float) locationObject.getLocation().latitude + ", " + (float) locationObject.getLocation().longitude);
                        }

                        // tvRating is checked for null, so layouts without a rating view are
                        // allowed. When a rating above zero is shown, the address goes to the
                        // address view and the snippet is hidden.
                        if (tvRating != null && locationObject.getRating() > 0.0F) {
                            tvRating.setText(String.valueOf(locationObject.getRating()));
                            tvRating.setVisibility(View.VISIBLE);

                            if (locationObject.addressObject != null) {
                                tvAddress.setText(locationObject.addressObject.address);
                            }
                            tvSnippet.setVisibility(View.GONE);
                        } else {
                            if (locationObject.addressObject != null) {
                                tvSnippet.setText(locationObject.addressObject.address);
                            }
                        }

                        if (currentLocation != null) {
                            tvDistance.setText(getDistance(locationObject.getLocation()));
                        }
                    }

                    return v;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception ignore) {
            return null;
        }
    }
}
