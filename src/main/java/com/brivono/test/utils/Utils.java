/*
 * Static helpers for sharing and copying locations, formatting distances, choosing widget icons,
 * ranking location fixes and checking whether a service runs. Share text is built line by line
 * from settings flags and wrapped in a chooser intent. Clipboard helpers all funnel into
 * copyToClipboard, which may rewrite commas as dots. Distance helpers take meters and return short
 * labels in km, m or miles.
 */
package com.brivono.test.utils;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.location.Location;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;
import com.brivono.test.R;
import com.brivono.test.location.LTrackerService;
import com.example.sharedlogic.models.AddressObject;
import com.example.sharedlogic.models.LocationObject;
import com.brivono.test.ui.LocationTestApplication;
import com.example.sharedlogic.util.SettingsWrapper;

import java.util.Locale;

/**
 * Various util methods used in the app
 */
public class Utils {

    private static final String SHARE_COORDS_URL = "https://maps.google" +
            ".com/maps?q=";
    private static final String NEW_LINE = "\n";
    private static final int THIRTY_SECONDS = 1000 * 30;

    /**
     * Builds the share text for the place, then wraps it in a chooser intent.
     */
    public static Intent createShareIntentNew(LocationObject pLocation, Context context) {
        return createShareIntent(generateShareURL(pLocation, context), context);
    }

    /**
     * Each line is added only when its setting is on and its value is non-empty. A null object
     * gives an empty string.
     */
    private static String generateShareURL(LocationObject pObject, Context context) {
        StringBuilder builder = new StringBuilder();
        if (pObject != null) {
            if (SettingsWrapper.isSharingShowName() && !TextUtils.isEmpty(pObject.name)) {
                builder.append(pObject.name).append(NEW_LINE);
            }
            if (SettingsWrapper.isSharingShowTime() && !TextUtils.isEmpty(pObject.getTimeString())) {
                builder.append(pObject.getTimeString()).append(NEW_LINE);
            }
            if (SettingsWrapper.isSharingShowAddress() && !TextUtils.isEmpty(pObject.address)) {
                builder.append(pObject.address).append(NEW_LINE);
            }
            // With latitude 48.8566 and longitude 2.3522, this appends the map query URL followed
            // by "48.8566+02.3522". Under a locale with a decimal comma, the commas are turned
            // into dots by the replace at the end.
            if (SettingsWrapper.isSharingShowCoords()) {
                // coordinates
                builder.append(SHARE_COORDS_URL)
                        .append(MapConstants.coordinates.format(pObject.latitude)).append("+")
                        .append(MapConstants.coordinates.format(pObject.longitude)).append(NEW_LINE);
            }
            if (SettingsWrapper.isSharingShowMyLocationAppURL()) {
                // The shared-with line is written last and has no trailing newline.
                builder.append(LocationTestApplication.getApp().getString(R.string.shared_with)).
                        append(" ").append(" ").append("https://places.app");
            }
        }

        // Every comma becomes a dot, including any commas inside the name or address.
        return builder.toString().replace(",", ".");
    }

    public static void setCheckboxColor(CheckBox checkBox, Context context) {
        // The first matching state set wins and an empty set matches anything, so the checked
        // entry must come before the default. Both states use the accent colour, so the tint stays
        // the same whether or not the box is checked.
        int[][] states = {{android.R.attr.state_checked}, // checked
                new int[]{}  // default
        };
        int[] colors = {ContextCompat.getColor(context, R.color.colorAccent), ContextCompat.getColor(context, R.color.colorAccent),};
        ColorStateList myList = new ColorStateList(states, colors);

        CompoundButtonCompat.setButtonTintList(checkBox, myList);
    }

    public static Intent createShareIntent(String pText, Context context) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, pText);
        sendIntent.setType("text/plain");

        Intent chooserIntent = Intent.createChooser(sendIntent, context.getString(R.string.choose_app_to_share));
        // The new-task flag lets the chooser start from a context that is not an Activity.
        chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // start in a new task
        return chooserIntent;
    }

    public static String getDistanceString(double pDistanceInMeters, boolean isKMUnit) {
        return isKMUnit ? formatKM(pDistanceInMeters) : formatMiles(pDistanceInMeters);
    }

    private static String formatKM(double distanceInMeters) {
        // Exactly 1000 m is not above the threshold, so it stays in meters as "1000m".
        if (distanceInMeters > 1000) {
            double distanceInKM = distanceInMeters / 1000;
            // 12345 m gives 12.345 km, which is truncated to "12km". 1500 m gives "1.50km". 10000
            // m gives exactly 10, which is not above 10, so it prints "10.00km".
            if (distanceInKM > 10) {
                return ((int) distanceInKM) + MapConstants.KM;
            }
            return String.format(Locale.US, MapConstants.DISTANCE_FORMAT, distanceInKM, MapConstants.KM);
        }

        // The cast truncates, so 999.9 m prints as "999m".
        return ((int) distanceInMeters) + MapConstants.METERS;
    }

    private static String formatMiles(double distanceInMeters) {
        // Converts meters to inches (39.370078 per meter), then to miles (63360 inches per mile).
        // 1609.344 m is about 1.0 mile and prints "1.00mi".
        double distanceInMiles = distanceInMeters * 39.370078 / 63360;

        // Below 10 miles there are two decimals and no meter fallback, so 100 m prints "0.06mi".
        // 20000 m is about 12.43 miles and prints "12mi".
        if (((int) distanceInMiles) < 10) {
            return String.format(Locale.US, MapConstants.DISTANCE_FORMAT, distanceInMiles, MapConstants.MILES);
        }

        return ((int) distanceInMiles) + MapConstants.MILES;
    }

    public static float getDistance(LatLng user, LatLng target) {
        float[] result = new float[1];
        // Location.distanceBetween writes the distance in meters into result[0].
        Location.distanceBetween(user.latitude, user.longitude, target.latitude, target.longitude, result);

        return result[0];
    }

    public static boolean copyAddress(AddressObject object, Context context) {
        if (object != null && object.address != null) {
            return copyToClipboard(object.address, context);
        }

        return false;
    }

    public static boolean copyCoordinates(Location pLocation, Context context) {
        if (SettingsWrapper.isCopyCoordinatesURL()) {
            // In the URL form, commas are replaced here and again inside copyToClipboard. The
            // plain form below passes needFormatting false so the comma between latitude and
            // longitude survives.
            return copyToClipboard((SHARE_COORDS_URL + pLocation.getLatitude() + "+" + pLocation.getLongitude()).replace(",", "."), context, true);
        }
        return copyToClipboard(pLocation.getLatitude() + "," + pLocation.getLongitude(), context, false);
    }

    public static boolean copyAddress(LocationObject object, Context context) {
        if (object != null && object.address != null) {
            return copyToClipboard(object.address, context);
        }

        return false;
    }

    public static boolean copyCoordinates(LocationObject object, Context context) {
        if (SettingsWrapper.isCopyCoordinatesURL()) {
            String baseText = "";
            // When set, the name goes on its own line above the URL. Any commas in the name also
            // become dots through the replace that follows.
            if (object.name != null && object.name.length() > 0) {
                baseText = baseText + object.name + " " + NEW_LINE;
            }
            baseText = baseText + SHARE_COORDS_URL + object.getLocation().latitude + "+" + object.getLocation().longitude;
            return copyToClipboard(baseText.replace(",", "."), context, true);
        } else {
            return copyToClipboard(object.getLocation().latitude + "," + object.getLocation().longitude, context, false);
        }
    }

    /**
     * The two-argument form always formats, turning every comma into a dot.
     */
    public static boolean copyToClipboard(String pURI, Context context) {
        return copyToClipboard(pURI, context, true);
    }

    public static boolean copyToClipboard(String pURI, Context context, boolean needFormatting) {
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("location", needFormatting ? pURI.replace(",", ".") : pURI);
            clipboardManager.setPrimaryClip(clip);

            return true;
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        return false;
    }

    /**
     * Checks if external storage is available for reading
     */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Types 0 to 4 map to category drawables. Any other type returns 0, which is not a valid
     * resource id.
     */
    public static int getListIconRes(int type) {
        switch (type) {
            case 0:
                return R.drawable.ic_restaurant_red_700_36dp;
            case 1:
                return R.drawable.ic_photo_camera_pink_700_36dp;
            case 2:
                return R.drawable.ic_shopping_cart_amber_700_36dp;
            case 3:
                return R.drawable.ic_home_blue_700_36dp;
            case 4:
                return R.drawable.ic_star_orange_700_36dp;
            default:
                return 0;
        }
    }

    /**
     * Determines whether one Location reading is better than the current Location fix
     * otherLocation  The new Location that you want to evaluate
     * currentBestLocation  The current Location fix, to which you want to compare the new one
     * */
    public static boolean isBetterLocation(Location otherLocation, Location currentBestLocation) {
        // This check runs first, so when both arguments are null the result is true.
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true;
        }

        if (otherLocation == null) {
            return false;
        }

        // Fixes with accuracy radius above 50 m are rejected before age is considered, so even a
        // much newer fix with 60 m accuracy loses.
        if (otherLocation.getAccuracy() > 50) {
            return false;
        }

        // Check whether the new location fix is newer or older
        long timeDelta = otherLocation.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > THIRTY_SECONDS;
        // Example: the new fix is 10 s newer, has 20 m accuracy, and the current fix has 30 m.
        // That is neither significantly newer nor older. accuracyDelta is -10, so the fix counts
        // as more accurate and the method returns true.
        boolean isSignificantlyOlder = timeDelta < -THIRTY_SECONDS;
        boolean isNewer = timeDelta > 0;

        // If it's been more than thirty seconds since the current location, use the new location
        if (isSignificantlyNewer) {
            return true;
            // If the new location is more than thirty seconds older, it must be worse
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (otherLocation.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // Check if the old and new location are from the same provider
        boolean isFromSameProvider = isSameProvider(otherLocation.getProvider(),
                currentBestLocation.getProvider());

        // Determine location quality using a combination of timeliness and accuracy
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else {
            // A newer fix that is less accurate is accepted only if it comes from the same
            // provider.
            return isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
        }
    }

    /** Checks whether two providers are the same */
    private static boolean isSameProvider(String provider1, String provider2) {
        // Null-safe equality: two null providers count as the same.
        if (provider1 == null) {
            return provider2 == null;
        }

        return provider1.equals(provider2);
    }

    public static boolean isRouteTrackingRunning() {
        return isMyServiceRunning(LTrackerService.class, LocationTestApplication.getApp());
    }

    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the first 100 running services are checked, matched by fully qualified class
            // name. Errors are logged and give false.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(100)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception pE) {
            Crashlytics.logException(pE);
        }
        return false;
    }
}
