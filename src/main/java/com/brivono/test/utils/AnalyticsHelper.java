/*
 * Static helpers that turn app actions into analytics events and user properties through the
 * AnalyticsWrapper singleton, which must be initialized first because getAnalyticsWrapper returns
 * null before init. Most helpers fix the event category and pass the caller's action, sometimes
 * with a label or number built from the arguments. A few read stored state from AppUsageMonitor,
 * LocalDataHelper or SettingsWrapper to fill the event, and setInstallerId also writes a flag back
 * through LocalDataHelper.
 */
package com.brivono.test.utils;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.example.sharedlogic.util.LocalDataHelper;
import com.example.sharedlogic.util.SettingsWrapper;

public class AnalyticsHelper {

    public static void purchaseAnalytic(String action, String purchaseId) {
        // A null purchase id picks the two-argument overload, whose bundle carries category and
        // action; otherwise the bundle carries the action with the id as label.
        if (purchaseId == null) {
            AnalyticsWrapper.getAnalyticsWrapper().sendEvent("purchase_flow", action);
        } else {
            AnalyticsWrapper.getAnalyticsWrapper().sendEvent("purchase_flow", action, purchaseId);
        }
    }

    public static void sendAuthAnalytic(String action) {

        // Defaults to a non-automatic call, so the label is from_app_start_false.
        sendAuthAnalytic(action, false);
    }

    public static void sendAuthAnalytic(String action, boolean isAuto) {

        String isAutoLabel = (isAuto) ? "from_app_start_true" : "from_app_start_false";
        // A label is always sent, so events from both overloads share the same bundle shape.
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("auth", action, isAutoLabel);
    }

    public static void sendPurchaseComplete() {
        AppUsageMonitor appUsageMonitor = AppUsageMonitor.getInstance();
        // Counts are appended with no separator, e.g. 5 days and 12 uses give action
        // days_used_app5 and label total_times_used12; AppUsageMonitor must be initialized.
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("upgraded_to_pro",
                "days_used_app" + appUsageMonitor.data.daysUsed,
                "total_times_used" + appUsageMonitor.data.timesUsed);

    }

    public static void sendLiveLocationData(String action) {
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("live_location", action);
    }

    public static void sendPlacesAnalytics(String action) {
    }

    public static void sendCategoriesAnalytics(String action, int places) {
        // Zero counts as a real count, e.g. 0 places gives label items_0 and number 0; only a
        // negative value sends the event without label or number.
        if (places >= 0) {
            AnalyticsWrapper.getAnalyticsWrapper().sendEvent("categories", action, "items_" + places, places);
        } else {
            AnalyticsWrapper.getAnalyticsWrapper().sendEvent("categories", action);
        }
    }

    public static void sendSideMenuAnalytics(String action) {
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("side_menu_click", action);
    }

    public static void sendMapIconClickAnalytics(String action, String label) {
        // A null label uses the overload without one, so no null label reaches the bundle.
        if (label == null) {
            AnalyticsWrapper.getAnalyticsWrapper().sendEvent("map_icon_click", action);
        } else {
            AnalyticsWrapper.getAnalyticsWrapper().sendEvent("map_icon_click", action, label);
        }
    }

    public static void sendPlaceEditEvent(String action) {
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("place_edit", action);
    }

    public static void sendUsageData(String action, int value) {
        // The value appears twice, e.g. 7 gives label times_7 and number 7.
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("usage",
                action, "times_" + value, value);
    }

    public static void showPlaceEvent(String action) {
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("display_place", action);
    }

    public static void sendLocationRequestAnalytic(String action) {
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("location_permission", action);
    }

    public static void placeMenuItemClick(String action, String value) {
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("place_action_click", action, value);
    }

    public static void sendImportAnalytics(int items) {
        // For example, 4 items gives label num_of_items4 and number 4.
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("import_export", "imported_items",
                "num_of_items" + items, items);
    }

    public static void sentExportStatistics(int items) {
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("import_export", "exported_items",
                "num_of_items" + items, items);
    }

    public static void sendURIOpenStats(String action, String uri) {
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("uri_open", action, uri);
    }

    private static void setIsHeavyUser(int daysUsed) {
        if (!LocalDataHelper.hasSentHeavyUserAnalytic() && daysUsed > 10) {
            AnalyticsWrapper.getAnalyticsWrapper().sendEvent("heavy_user", "heavy_users_event");
            LocalDataHelper.setHeavyUserSent();
        }

        if (daysUsed > 20) {
            AnalyticsWrapper.getAnalyticsWrapper().setUserProperty("is_heavy_user", "true");
        }
    }

    public static void setUserAuth(boolean isAuth) {
        AnalyticsWrapper.getAnalyticsWrapper().setUserProperty("is_user_authenticated",
                String.valueOf(isAuth));
    }

    public static void sendSignInSuccess() {
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("user_signed_in", "sign_in_success");
    }

    public static void sendMapStyleAnalytics() {
        int currentMapType = LocalDataHelper.getMapType();
        int currentMapStyle = SettingsWrapper.getMapStyle();

        // Only map type 1 with a style other than 1 is reported; styles 2 to 5 map to names that
        // are sent both as an event label and as the map_style user property.
        if (currentMapType != 1 || currentMapStyle == 1) {
            return;
        }

        String value;

        switch (currentMapStyle) {
            case 2:
                value = "RETRO";
                break;
            case 3:
                value = "NIGHT";
                break;
            case 4:
                value = "DARK";
                break;
            case 5:
                value = "AUBERGINE";
                break;
            default:
                value = "";
        }

        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("map_style", "use_style", value);
        AnalyticsWrapper.getAnalyticsWrapper().setUserProperty("map_style", value);
    }

    public static void adAnalytic(String action) {
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("ad_load", action);
    }

    public static void personolizedAds(String action) {
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("personolizedAds", action);
    }

    public static void sendNewImportAnalytics(int items, String type) {
        // For example, 3 items of type csv gives action imported_items_csv and label
        // num_of_items3.
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("import_export_new", "imported_items_" + type,
                "num_of_items" + items, items);
    }

    public static void sendNewExportStatistics(int items, String type) {
        // The type follows exported_items directly, with no underscore, e.g. type csv gives
        // exported_itemscsv.
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("import_export_new", "exported_items" + type,
                "num_of_items" + items, items);
    }

    public static void setInstallerId(PackageManager packageManager, String packageName) {
        // With no package name nothing is set, not even the package property.
        if (packageName == null) {
            return;
        }

        try {
            AnalyticsWrapper.getAnalyticsWrapper().setUserProperty("app_package_name", packageName);

            // PackageManager throws IllegalArgumentException for a package it does not know; the
            // catch logs it to Crashlytics, and the app_package_name set above stays set.
            String installerPackageName = packageManager.getInstallerPackageName(packageName);

            // A null installer and an empty one both record unknown.
            if (!TextUtils.isEmpty(installerPackageName)) {
                AnalyticsWrapper.getAnalyticsWrapper().setUserProperty("app_installer_id", installerPackageName);
            } else {
                AnalyticsWrapper.getAnalyticsWrapper().setUserProperty("app_installer_id", "unknown");
            }

            // Any package name other than com.brivono.test marks the app as not original, in
            // analytics and in local storage.
            if (!packageName.equals("com.brivono.test")) {
                AnalyticsWrapper.getAnalyticsWrapper().setUserProperty("app_type", "pirated");
                LocalDataHelper.setNotOriginalApp();
            } else {
                AnalyticsWrapper.getAnalyticsWrapper().setUserProperty("app_type", "original");
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
}
