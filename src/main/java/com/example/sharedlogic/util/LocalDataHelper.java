/*
 * Stores app state flags and cached data in the shared preferences behind PrefsHelper, so
 * PrefsHelper.init must have run before any method here. Simple flags go through typed store and
 * get calls, with a default for unset keys. Lists are written as Gson JSON strings and read back
 * through LocationsJsonParserHelper, which turns a missing or broken value into an empty list.
 * Single objects use PrefsHelper's storeObject and getObject instead. Many flags are only ever
 * set, because their setters store a fixed true; of those, only WAS_DATA_SYNCED can be turned back
 * off here, by setDataNotSynced.
 */
package com.example.sharedlogic.util;

import androidx.annotation.NonNull;

import com.example.sharedlogic.models.LiveLocationData;
import com.example.sharedlogic.models.LocationObject;
import com.example.sharedlogic.models.PlaceCategory;
import com.example.sharedlogic.models.PlacesTypes;
import com.example.sharedlogic.models.UsageData;
import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public class LocalDataHelper {

    /**
     * These key strings are the names values are saved under. Changing one makes data saved under
     * the old name read back as the default. Some methods below use literal keys instead of these
     * constants.
     */
    private static final String LAST_SELECTED_TYPE = "LAST_SELECTED_TYPE";
    private static final String IS_IN_ZONE = "is_in_zone";
    private static final String HIDE_LOGIN = "hide_login";
    private static final String SIGN_IN_SHOWN = "sign_in_shown";
    private static final String NIGHTMODE_ENABLED = "nightmode";
    private static final String WAS_DATA_SYNCED = "was_data_synced";
    private static final String WERE_TRACKS_SYNCED = "were_tracks_synced";
    private static final String EU_LOCATION = "eu_location";
    private static final String EU_LOCATION_SET = "is_eu_location_set";
    private static final String LIVE_LOCATION_DATA = "live_location_data";
    private static final String COORDS_SET = "cords_set";
    private static final String CURRENT_MAP_TYPE = "map_type";
    private static final String FULL_SCREEN = "fullscreen";
    private static final String USAGE_DATA = "usa_d";
    private static final String HEAVY_USER = "heavy_user";
    private static final String CUSTOM_TYPES = "extra_types_c";
    private static final String AB_TEST_RUNNING = "AB_TEST_RUNNING_MAP_CLICK";
    private static final String IS_A = "is_a_longclick";
    private static final String CATEGORIES =  "categories_list";
    private static final String BOOKMARKS = "bookmarks";
    private static final String CURRENT_CAT = "current_fav_cat";
    private static final String PLACES = "places";
    private static final String LIVE_DATASET = "live_dataset";
    private static final String DATA_VERSION = "data_version";
    private static final String LOCATION_DENIED = "location_denied";

    /**
     * Also true once setHideLogin has run, even if the sign-in was never marked shown. The OR
     * short-circuits, so SIGN_IN_SHOWN is read only when login is not hidden.
     */
    public static boolean wasSignInShown() {
        return isHideLogin() || PrefsHelper.getInstance().getBoolean(SIGN_IN_SHOWN, false);
    }

    public static void setSignInShown() {
        PrefsHelper.getInstance().store(SIGN_IN_SHOWN,true);
    }

    public static boolean wasDataSynced() {
        return PrefsHelper.getInstance().getBoolean(WAS_DATA_SYNCED,false);
    }

    public static void setWasDataSynced() {
        PrefsHelper.getInstance().store(WAS_DATA_SYNCED, true);
    }

    public static boolean wereTracksSynced() {
        return PrefsHelper.getInstance().getBoolean(WERE_TRACKS_SYNCED, false);
    }

    public static void setTracksSynced() {
        PrefsHelper.getInstance().store(WERE_TRACKS_SYNCED, true);
    }

    public static void setDataNotSynced(){
        PrefsHelper.getInstance().store(WAS_DATA_SYNCED, false);
    }

    /**
     * Uses the current epoch milliseconds as the version, stores it and returns the same string.
     * Two calls within the same millisecond therefore yield equal versions.
     */
    public static String generateAndSetVersion(){
        String timestamp = String.valueOf(System.currentTimeMillis());
        setDataVersion(timestamp);
        return timestamp;
    }

    /**
     * An empty string means no version was ever stored.
     */
    public static String getDataVersion(){
        return PrefsHelper.getInstance().getString(DATA_VERSION,"");
    }

    public static void setDataVersion(String version){
        PrefsHelper.getInstance().store(DATA_VERSION,version);
    }

    public static void setHideLogin() {
        PrefsHelper.getInstance().store(HIDE_LOGIN,true);
    }

    public static boolean isHideLogin() {
        return PrefsHelper.getInstance().getBoolean(HIDE_LOGIN,false);
    }

    public static void setEULocation(){
        PrefsHelper.getInstance().store(EU_LOCATION,true);
    }

    public static boolean isEULocation(){
        return PrefsHelper.getInstance().getBoolean(EU_LOCATION,false);
    }

    public static void setLocationSet(){
        PrefsHelper.getInstance().store(EU_LOCATION_SET,true);
    }

    public static boolean wasLocationSet(){
        return PrefsHelper.getInstance().getBoolean(EU_LOCATION_SET,false);
    }

    /**
     * Reads the JSON written by setLiveLocationData. When the key is absent, the empty default
     * goes to Gson, which yields null, so callers must handle null.
     */
    public static LiveLocationData getLiveLocationData() {
        return PrefsHelper.getInstance().getObject(LIVE_LOCATION_DATA,LiveLocationData.class);
    }

    public static void setLiveLocationData(LiveLocationData data) {
        PrefsHelper.getInstance().storeObject(LIVE_LOCATION_DATA,data);
    }

    /**
     * Removes the key rather than storing null, so the next read takes the absent-key path.
     */
    public static void clearLiveLocationData() {
        PrefsHelper.getInstance().removeKey(LIVE_LOCATION_DATA);
    }

    public static boolean isCoordsSet() {
        return PrefsHelper.getInstance().getBoolean(COORDS_SET,false);
    }

    public static void setCordsSet() {
        PrefsHelper.getInstance().store(COORDS_SET,true);
    }

    /**
     * Writes the same key that isInZone reads; if it was never written, it reads as false.
     */
    public static void setIsInCoords(boolean requiredUpdate) {
        PrefsHelper.getInstance().store(IS_IN_ZONE,requiredUpdate);
    }

    public static boolean isInZone(){
        return PrefsHelper.getInstance().getBoolean(IS_IN_ZONE,false);
    }


    /**
     * Falls back to 4 when no type was ever saved.
     */
    public static int getLastSelectedLocationType(){
        return PrefsHelper.getInstance().getInt(LAST_SELECTED_TYPE,4);
    }

    public static void setLastSelectedLocationType(int lastSelectedLocationType) {
        PrefsHelper.getInstance().store(LAST_SELECTED_TYPE,lastSelectedLocationType);
    }

    public static boolean isNightModeEnabled() {
        return PrefsHelper.getInstance().getBoolean(NIGHTMODE_ENABLED,false);
    }

    public static void setNightmodeEnabled(boolean nightModeEnabled) {
        PrefsHelper.getInstance().store(NIGHTMODE_ENABLED,nightModeEnabled);
    }

    /**
     * Usage statistics round-trip as JSON under USAGE_DATA. As with getLiveLocationData, this
     * returns null before the first setData.
     */
    public static UsageData getData() {
        return PrefsHelper.getInstance().getObject(USAGE_DATA,UsageData.class);
    }

    public static void setData(UsageData data) {
        PrefsHelper.getInstance().storeObject(USAGE_DATA,data);
    }

    public static boolean isFullScreen() {
        return PrefsHelper.getInstance().getBoolean(FULL_SCREEN,false);
    }

    public static void setFullScreen(boolean fullScreen) {
        PrefsHelper.getInstance().store(FULL_SCREEN,fullScreen);
    }

    /**
     * An unset value reads as GoogleMap.MAP_TYPE_NORMAL, so a fresh install gets the standard map.
     */
    public static int getMapType() {
        return PrefsHelper.getInstance().getInt(CURRENT_MAP_TYPE,GoogleMap.MAP_TYPE_NORMAL);
    }

    public static void setMapType(int mapType) {
        PrefsHelper.getInstance().store(CURRENT_MAP_TYPE,mapType);
    }

    public static boolean hasSentHeavyUserAnalytic() {
        return PrefsHelper.getInstance().getBoolean(HEAVY_USER,false);
    }

    public static void setHeavyUserSent() {
        PrefsHelper.getInstance().store(HEAVY_USER,true);
    }

    /**
     * Parses the cached places JSON, getting an empty list when it is missing or unparsable. It
     * then clears isNew on every object, so places restored from storage are never treated as
     * newly added.
     */
    public static @NonNull List<LocationObject> getPlacesList() {
        List<LocationObject> places = LocationsJsonParserHelper.getListOfLocationsFromJSONString(PrefsHelper.getInstance().getString(PLACES, ""));

        for(LocationObject object: places)
            object.isNew = false;

        return places;
    }

    @NonNull
    public static String getFavoriteCategory(){
        return PrefsHelper.getInstance().getString(CURRENT_CAT,"");
    }

    public static void setFavoriteCategory(String categoryId) {
        PrefsHelper.getInstance().store(CURRENT_CAT,categoryId);
    }

    /**
     * Serialises the whole list as one JSON string, replacing the previous cache; getPlacesList
     * reads it back.
     */
    public static void storePlacesList(List<LocationObject> placesList) {
        PrefsHelper.getInstance().store(PLACES, GsonHolder.toJson(placesList));
    }

    /**
     * Works as check-and-set. The first call returns false and records the flag; every later call
     * returns true. The caller therefore sees false only once, until the preferences are cleared.
     */
    public static boolean wasUserInstallerIdSet() {
        boolean wasSet = PrefsHelper.getInstance().getBoolean("installer_id_set",false);
        if(!wasSet)
            setUserInstallerIdSet();

        return wasSet;
    }

    public static void setNotOriginalApp() {
        PrefsHelper.getInstance().store("not_original_app",true);
    }

    public static void setUserInstallerIdSet() {
        PrefsHelper.getInstance().store("installer_id_set",true);
    }

    /**
     * Serialises an ArrayList copy of the pinned items as JSON under BOOKMARKS. getPinnedItems
     * parses it back and gives an empty list when nothing is stored.
     */
    public static void storePinnedItems(List<LocationObject> pinnedItems) {
        PrefsHelper.getInstance().store(BOOKMARKS,GsonHolder.toJson(new ArrayList<>(pinnedItems)));
    }

    public static List<LocationObject> getPinnedItems(){
        return LocationsJsonParserHelper.getListOfLocationsFromJSONString(PrefsHelper.getInstance().getString(BOOKMARKS, ""));
    }

    /**
     * Reads the custom place types written by storeCustomTypes; missing or broken JSON yields an
     * empty list.
     */
    public static List<PlacesTypes.CustomType> getPlaceTypes() {
        return LocationsJsonParserHelper.getCustomTypes(PrefsHelper.getInstance().getString(CUSTOM_TYPES,""));
    }

    public static void storeCustomTypes(List<PlacesTypes.CustomType> customTypes) {
        PrefsHelper.getInstance().store(CUSTOM_TYPES,GsonHolder.toJson(customTypes));
    }

    public static List<PlaceCategory> getCurrentCategories(){
        return LocationsJsonParserHelper.getCategoriesListFromJSON(PrefsHelper.getInstance().getString(CATEGORIES, ""));
    }

    /**
     * Overwrites the stored category list as JSON. getCurrentCategories returns an empty list
     * until this has run.
     */
    public static void setCategories(List<PlaceCategory> categories) {
        PrefsHelper.getInstance().store(CATEGORIES,GsonHolder.toJson(categories));
    }

    /**
     * Returns false both when setAbTestData(false) ran and when nothing was ever stored.
     * getIsABTestRunning is the separate flag for whether a test was started.
     */
    public static boolean getIfAbTestA(){
        return PrefsHelper.getInstance().getBoolean(IS_A,false);
    }

    public static void setAbTestData(boolean isA){
        PrefsHelper.getInstance().store(IS_A,isA);
    }

    public static boolean getIsABTestRunning(){
        return PrefsHelper.getInstance().getBoolean(AB_TEST_RUNNING,false);
    }

    public static void setAbTestRunning(){
        PrefsHelper.getInstance().store(AB_TEST_RUNNING,true);
    }

    public static boolean hasRestrictFeatures(){
        return PrefsHelper.getInstance().getBoolean("res_features",false);
    }

    public static void setRestrictFeatures(){
        PrefsHelper.getInstance().store("res_features",true);
    }

    /**
     * Stores false under a key whose unset default is true, so showPermissionRequest stays true
     * until this is called.
     */
    public static void setNotShowPermissionRequest(){
        PrefsHelper.getInstance().store("show_permission_request",false);
    }

    public static boolean showPermissionRequest(){
        return PrefsHelper.getInstance().getBoolean("show_permission_request",true);
    }

    public static boolean wasAccountVerSet() {
        return PrefsHelper.getInstance().getBoolean("account_ver_set_z",false);
    }

    public static void setAccountVerSet() {
        PrefsHelper.getInstance().store("account_ver_set_z",true);
    }
}
