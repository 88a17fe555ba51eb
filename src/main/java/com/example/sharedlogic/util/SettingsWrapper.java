/*
 * Exposes user settings stored in the default SharedPreferences as static getters, plus a few
 * setters. init must run first, because every accessor dereferences the single instance it
 * creates. Each getter supplies its own default for an unset key, so a fresh install reads those
 * defaults. Map style and the update interval are kept as strings and parsed to ints, while the
 * sort type is stored as a real int.
 */
package com.example.sharedlogic.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingsWrapper {
    /**
     * Settings are saved under these key strings. Changing one makes existing values read back as
     * their defaults.
     */
    private static final String SHARING_ADDRESS = "sharing_address";
    private static final String SHARING_COORDS = "sharing_coordinates";
    private static final String SHARING_TIME = "sharing_timestamp";
    private static final String SHOW_TIMESTAMP = "show_timestamp";
    private static final String FULL_ADDRESS = "full_address";
    private static final String IS_LONG_CLICK = "long_press";
    private static final String DELETE_SYNC = "delete_from_device";
    private static final String TIMESTAMP_DESC = "timestamp_desc";
    private static final String WAZE_NAV = "waze_navigation";
    private static final String SHOW_ADDRESS = "display_address_bar";
    private static final String AUTO_CAR_NAV = "auto_car_navigation";
    private static final String SHARING_APP_URL = "sharing_my_location_url";
    private static final String SHARING_NAME = "sharing_name";
    private static final String COPY_COORDS_URL = "copy_coords_url";
    private static final String CURRENT_MAP_STYLE = "map_style_key";
    private static final String SORT = "SORT_TYPE";
    private static final String G_MAPS_URI = "gmaps_uri_use";
    private final SharedPreferences preferences;
    private static final String METRIC_SYSTEM = "use_metric_system";
    private static final String HIDE_EMPTY_CATEGORIES = "show_empty_categories";
    private static final String SHOW_ROUTE_MAIN_SCREEN = "show_route_main_screen";
    private static final String SHOW_DMS = "show_dms";
    /**
     * The single instance created by init; it is null until then.
     */
    private static SettingsWrapper settingsWrapper;
    /**
     * Default for both map style and sort type when nothing is stored.
     */
    private static final int NORMAL = 1;

    private SettingsWrapper(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void init(Context context){
        settingsWrapper = new SettingsWrapper(context);
    }

    private static SettingsWrapper getSettingsWrapper(){
        return settingsWrapper;
    }

    /**
     * Each sharing flag defaults to true, so every part is enabled until a false value is stored.
     */
    public static boolean isSharingShowAddress(){
        return getSettingsWrapper().preferences.getBoolean(SHARING_ADDRESS,true);
    }

    public static boolean isSharingShowCoords(){
        return getSettingsWrapper().preferences.getBoolean(SHARING_COORDS,true);
    }

    public static boolean isSharingShowTime(){
        return getSettingsWrapper().preferences.getBoolean(SHARING_TIME,true);
    }

    public static boolean isSharingShowName(){
        return getSettingsWrapper().preferences.getBoolean(SHARING_NAME,true);
    }

    public static boolean isSharingShowMyLocationAppURL(){
        return getSettingsWrapper().preferences.getBoolean(SHARING_APP_URL,true);
    }

    public static boolean shouldShowTimestamp(){
        return getSettingsWrapper().preferences.getBoolean(SHOW_TIMESTAMP,true);
    }

    public static boolean isLongPressMap(){
        return getSettingsWrapper().preferences.getBoolean(IS_LONG_CLICK,false);
    }

    /**
     * apply() writes to disk asynchronously, but later getters in the same process already see the
     * new value.
     */
    public static void setLongClickPressMap(boolean isLongClick){
        getSettingsWrapper().preferences.edit().putBoolean(IS_LONG_CLICK,isLongClick).apply();
    }

    public static boolean isDeleteFromDevice(){
        return getSettingsWrapper().preferences.getBoolean(DELETE_SYNC,false);
    }

    public static boolean isTimeStampAddToDesc(){
        return getSettingsWrapper().preferences.getBoolean(TIMESTAMP_DESC,true);
    }

    public static boolean isWazeNavigation(){
        return getSettingsWrapper().preferences.getBoolean(WAZE_NAV,false);
    }

    public static boolean isTrafficEnabled(){
        return getSettingsWrapper().preferences.getBoolean("traffic",false);
    }

    public static boolean isMapZoomEnabled(){
        return getSettingsWrapper().preferences.getBoolean("map_zoom_controls",true);
    }

    public static boolean isAutoRefreshAddressEnabled(){
        return getSettingsWrapper().preferences.getBoolean("auto_refresh_address",true);
    }

    public static boolean isForceAddressRefreshEnabled(){
        return getSettingsWrapper().preferences.getBoolean("force_refresh_address",true);
    }

    public static boolean showFullAddress(){
        return getSettingsWrapper().preferences.getBoolean(FULL_ADDRESS,false);
    }

    public static boolean showAddressBar(){
        return getSettingsWrapper().preferences.getBoolean(SHOW_ADDRESS,true);
    }


    /**
     * The style is stored as a string (setCurrentMapStyle writes one), so it is parsed here. The
     * fallback is NORMAL.
     */
    public static int getMapStyle(){
        // If a non-string value sits under this key, getString throws ClassCastException, which
        // lands in the same catch as a parse failure. For example, "3" returns 3, while "abc"
        // falls through to NORMAL.
        try {
            return Integer.valueOf(getSettingsWrapper().preferences.getString(CURRENT_MAP_STYLE,String.valueOf(NORMAL)));
        }catch (Exception ex){
            // unparsable value falls back to the default style
        }

        return NORMAL;
    }

    /**
     * setSortType stores this with putInt, so the value must stay an int. getInt throws
     * ClassCastException on any other type, and nothing here catches it.
     */
    public static int getSortType(){
        return getSettingsWrapper().preferences.getInt(SORT,NORMAL);
    }

    public static void setSortType(int type){
        getSettingsWrapper().preferences.edit().putInt( SORT,type).apply();
    }

    /**
     * Metric units are used when the setting is unset.
     */
    public static boolean shouldUseMetricSystem(){
        return getSettingsWrapper().preferences.getBoolean(METRIC_SYSTEM,true);
    }

    public static boolean shouldAutoStartCarNav(){
        return getSettingsWrapper().preferences.getBoolean(AUTO_CAR_NAV,false);
    }

    public static boolean isCopyCoordinatesURL() {
        return getSettingsWrapper().preferences.getBoolean(COPY_COORDS_URL,true);
    }

    /**
     * The getter and setter share one key, so isHideEmptyCategories returns what
     * setHideEmptyCategories stored; an unset key reads as false.
     */
    public static boolean isHideEmptyCategories() {
        return getSettingsWrapper().preferences.getBoolean(HIDE_EMPTY_CATEGORIES,false);
    }

    public static void setHideEmptyCategories(boolean enabled) {
        getSettingsWrapper().preferences.edit().putBoolean(HIDE_EMPTY_CATEGORIES,enabled).apply();
    }

    /**
     * Writes the style as a string so that getMapStyle, which parses a string, can read it. For
     * example, style 2 is stored as "2".
     */
    public static void setCurrentMapStyle(int style) {
        getSettingsWrapper().preferences.edit().putString(CURRENT_MAP_STYLE, String.valueOf(style)).apply();
    }

    /**
     * Whether a route being recorded is drawn on the main map (instead of on the tracking screen).
     */
    public static boolean isShowRouteMainScreen() {
        return getSettingsWrapper().preferences.getBoolean(SHOW_ROUTE_MAIN_SCREEN, false);
    }

    /**
     * Whether coordinates are shown in degrees, minutes and seconds.
     */
    public static boolean showDMS() {
        return getSettingsWrapper().preferences.getBoolean(SHOW_DMS, false);
    }

    public static boolean isGMapsUri() {
        return getSettingsWrapper().preferences.getBoolean(G_MAPS_URI,true);
    }

    /**
     * The interval is a string setting parsed to an int, with a default of "60". For example, "30"
     * yields 30, while an unparsable or non-string value is caught and also gives 60.
     */
    public static int getLocationUpdateInSeconds() {
        try{
            return Integer.valueOf(getSettingsWrapper().preferences.getString("update_interval","60"));
        }catch (Exception ex){
            return 60;
        }
    }
}
