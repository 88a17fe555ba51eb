/*
 * Groups the app's shared constants: a coordinate formatter, distance unit suffixes and a distance
 * format string, app package names, intent extra keys, activity request codes, map style and
 * travel mode ids, permission request codes and saved-places view types. Other classes read these
 * values directly. Utils uses the coordinate formatter and the unit strings to build share text
 * and distance labels.
 */
package com.brivono.test.utils;

import java.text.DecimalFormat;

public class MapConstants {

    /**
     * Pads to at least two integer digits and rounds to four decimals, so 2.352222 becomes
     * "02.3522". It uses the default locale's symbols, so a comma may appear as the decimal
     * separator, which Utils turns back into a dot.
     */
    public static final DecimalFormat coordinates = new DecimalFormat("00.0000");
    public static final String KM = "km";
    public static final String MILES = "mi";
    public static final String METERS = "m";
    /**
     * Takes a number and then a unit suffix, with a minimum width of four and two decimals, so
     * 3.456 with KM gives "3.46km".
     */
    public static final String DISTANCE_FORMAT = "%4.2f%s";

    public static final String APPS_PKG = "com.apps.share.uninstaller";
    public static final String FAKE_GPS_PKG = "com.fakegps.mock";
    public static final String GPS_FIX_PKG = "com.gps.status";
    public static final String LOCATION_TRACKER = "com.gps.location.tracker";
    public static final String VACATION_PKG = "com.vacation.planner";

    public static final String CURRENT_LOCATION = "current_location";
    public static final String ZOOM_EXTRA = "zoom";
    public static final String IS_AUTO_FOLLOW = "my_location_extra";
    public static final String FULL_SCREEN_EXTRA = "fullscreenextra";
    public static final String LATLNG_EXTRA = "latlng";
    public static final String FRAGMENT_TAG = "tag";

    public static final int LOCATION_FOR_MAP = 223;

    public static final int SIGN_IN_REQUEST = 141;
    public static final int LOCATION_PERMISSION_FOR_TRACK = 143;
    public static final int LOCATION_PERMISSION_FOR_LIVE = 163;
    public static final int FULLSCREEN_REQUEST_CODE = 2;
    public static final int STREETVIEW_REQUEST_CODE = 4;
    /**
     * Float zoom level handed to the map when a default zoom is needed.
     */
    public static final float ZOOM = 17;
    public static final long DELAY = 30000;

    public static final int SAVED_PLACES_ACTIVITY = 128;
    public static final int AUTO_COMPLETE_NEW = 2224;

    /**
     * Map style ids; callers compare them by plain int value.
     */
    public static final int NORMAL = 1;
    public static final int RETRO = 2;
    public static final int NIGHT = 3;
    public static final int TRANSIT = 4;
    public static final int DARK = 4;
    public static final int AUBERGINE = 5;

    /**
     * Travel mode ids, compared as plain ints.
     */
    public static final int DRIVING = 2;
    public static final int WALKING = 1;
    public static final int CYCLE = 3;
    public static final int DIRECTIONS = 3;

    /**
     * Permission requests
     */
    public static final int LOCATION_PERMISSION = 123;
    public static final int FILES_PERMISSION_FOR_EXPORT = 124;
    public static final int FILES_PERMISSION_FOR_IMPORT = 125;
    public static final int FILES_PERMISSION_FOR_DEEPLINK = 300;
    public static final int SCREENSHOT_PERMISSIONS = 126;
    public static final int IMPORT_EXPORT_ACTIVITY = 151;

    /**
     * Saved places view type
     */
    public static final int TYPE_CATEGORIES = 1;
    public static final int TYPE_ALL_PLACES = 2;
    public static final int TYPE_PINNED_ITEMS = 3;
    public static final int TYPE_CATEGORY = 4;
    public static final int TYPE_FAVORITE_CATEGORY = 5;

    public static final String EXTRA_LOCATION_OBJ = "extra_location_obj";
}
