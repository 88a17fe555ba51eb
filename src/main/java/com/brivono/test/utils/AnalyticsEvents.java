/*
 * Turns app actions into analytics calls: almost every method forwards fixed category strings plus
 * caller values to the singleton from AnalyticsWrapper.getAnalyticsWrapper(), either as an event
 * through sendEvent with two to four arguments or as a user property through setUserProperty. Some
 * methods pick a shorter sendEvent overload when an optional argument is null or negative, and a
 * few read stored state from LocalDataHelper, SettingsWrapper or UsageTracker before sending.
 * setInstallerId and setIsHeavyUser also write flags back to LocalDataHelper, so those two have
 * effects beyond reporting.
 */
package com.brivono.test.utils;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.android.datatransport.runtime.util.text.MiscStrings;
import com.brivono.test.importexport.ui.strings.StringPool;
import com.example.sharedlogic.util.LocalDataHelper;
import com.example.sharedlogic.util.SettingsWrapper;

import kotlin.reflect.vXjq.aspKjSJPZwwG;

import unnamed.StringUtils;

public class AnalyticsEvents {
    public static void adAnalytic(String extra) {
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("ad_load", extra);
    }

    public static void personolizedAds(String action) {
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("personolizedAds", action);
    }

    public static void placeMenuItemClick(String what, String from) {
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("place_action_click", what, from);
    }

    public static void purchaseAnalytic(String action, String origin) {
        // A null origin selects the two-argument overload so no null label is sent; any non-null
        // origin, even an empty one, goes out as the label.
        if (origin == null) {
            AnalyticsWrapper.getAnalyticsWrapper().sendEvent("purchase_flow", action);
        } else {
            AnalyticsWrapper.getAnalyticsWrapper().sendEvent("purchase_flow", action, origin);
        }
    }

    public static void sendAuthAnalytic(String action) {
        sendAuthAnalytic(action, false);
    }

    public static void sendAuthAnalytic(String action, boolean isFromAppStart) {
        // The label always carries the flag, giving either from_app_start_true or
        // from_app_start_false; the one-argument overload above passes false.
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("auth", action, "from_app_start_" + isFromAppStart);
    }

    public static void sendCategoriesAnalytics(String category, int quantity) {
        // Zero counts as a real quantity and is sent with label and value; only a negative
        // quantity, for example -1, drops both and sends the bare category event.
        if (quantity >= 0) {
            AnalyticsWrapper.getAnalyticsWrapper().sendEvent("categories", category, StringUtils.appendInt("items_", quantity), quantity);
        } else {
            AnalyticsWrapper.getAnalyticsWrapper().sendEvent("categories", category);
        }
    }

    public static void sendImportAnalytics(int items) {
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("import_export", "imported_items", StringUtils.appendInt("num_of_items", items), items);
    }

    public static void sendLiveLocationData(String action) {
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent(MiscStrings.liveLocationKey, action);
    }

    public static void sendLocationRequestAnalytic(String action) {
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("location_permission", action);
    }

    public static void sendMapIconClickAnalytics(String placeName, String iconCategory) {
        if (iconCategory == null) {
            AnalyticsWrapper.getAnalyticsWrapper().sendEvent("map_icon_click", placeName);
        } else {
            AnalyticsWrapper.getAnalyticsWrapper().sendEvent("map_icon_click", placeName, iconCategory);
        }
    }

    public static void sendMapStyleAnalytics() {
        int mapType = LocalDataHelper.getMapType();
        int mapStyle = SettingsWrapper.getMapStyle();
        String useStyleString = "";
        // Nothing is sent unless the map type is 1 and the style is not 1. Inside that case styles
        // 2 to 5 get a name, while any other style, such as 0 or 6, still sends the event and the
        // user property with the empty string.
        if (mapType == 1 && mapStyle != 1) {
            switch (mapStyle) {
                case 2:
                    useStyleString = "RETRO";
                    break;
                case 3:
                    useStyleString = "NIGHT";
                    break;
                case 4:
                    useStyleString = StringPool.darkThemeName;
                    break;
                case 5:
                    useStyleString = "AUBERGINE";
                    break;
            }
            // The same name is sent as an event and also stored as the map_style user property.
            AnalyticsWrapper.getAnalyticsWrapper().sendEvent("map_style", "use_style", useStyleString);
            AnalyticsWrapper.getAnalyticsWrapper().setUserProperty("map_style", useStyleString);
        }
    }

    public static void sendNewExportStatistics(int quantity, String categoryName) {
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("import_export_new", StringUtils.appendString("exported_items", categoryName), StringUtils.appendInt("num_of_items", quantity), quantity);
    }

    public static void sendNewImportAnalytics(int quantity, String category) {
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("import_export_new", StringUtils.appendString("imported_items_", category), StringUtils.appendInt("num_of_items", quantity), quantity);
    }

    public static void sendPlaceEditEvent(String label) {
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("place_edit", label);
    }

    public static void sendPlacesAnalytics(String numPlaces) {
    }

    public static void sendPurchaseComplete() {
        // UsageTracker.init() must have run, or getInstance() returns null and this throws. Counts
        // are appended with no separator, so 5 days and 12 opens give days_used_app5 and
        // total_times_used12.
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("upgraded_to_pro", "days_used_app" + UsageTracker.getInstance().data.daysUsed, "total_times_used" + UsageTracker.getInstance().data.timesUsed);
    }

    public static void sendSideMenuAnalytics(String id) {
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("side_menu_click", id);
    }

    public static void sendSignInSuccess() {
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("user_signed_in", "sign_in_success");
    }

    public static void sendURIOpenStats(String action, String message) {
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("uri_open", action, message);
    }

    public static void sendUsageData(String action, int value) {
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("usage", action, StringUtils.appendInt("times_", value), value);
    }

    public static void sentExportStatistics(int quantity) {
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("import_export", "exported_items", StringUtils.appendInt("num_of_items", quantity), quantity);
    }

    public static void setInstallerId(PackageManager pm, String packageName) {
        // A null package name skips everything; any exception inside, such as from the package
        // manager lookup, is swallowed, leaving whatever properties were already set in place.
        if (packageName != null) {
            try {
                AnalyticsWrapper.getAnalyticsWrapper().setUserProperty("app_package_name", packageName);
                String installer = pm.getInstallerPackageName(packageName);
                // isEmpty covers both a null and an empty installer, and both are reported as
                // unknown.
                if (!TextUtils.isEmpty(installer)) {
                    AnalyticsWrapper.getAnalyticsWrapper().setUserProperty("app_installer_id", installer);
                } else {
                    AnalyticsWrapper.getAnalyticsWrapper().setUserProperty("app_installer_id", "unknown");
                }
                // Any package name other than "com.brivono.test" is tagged "pirated" and also
                // recorded locally through setNotOriginalApp.
                if (!packageName.equals("com.brivono.test")) {
                    AnalyticsWrapper.getAnalyticsWrapper().setUserProperty("app_type", "pirated");
                    LocalDataHelper.setNotOriginalApp();
                } else {
                    AnalyticsWrapper.getAnalyticsWrapper().setUserProperty("app_type", "original");
                }
            } catch (Exception e) {
            }
        }
    }

    private static void setIsHeavyUser(int timesUsed) {
        // The event fires at most once, guarded by a stored flag, and only from the eleventh use
        // on; with timesUsed 15 and no flag it sends the event and sets the flag.
        if (!LocalDataHelper.hasSentHeavyUserAnalytic() && timesUsed > 10) {
            AnalyticsWrapper.getAnalyticsWrapper().sendEvent("heavy_user", "heavy_users_event");
            LocalDataHelper.setHeavyUserSent();
        }
        // Unlike the event above, this property is set again on every call once timesUsed exceeds
        // 20, for example at 21 but not at 20.
        if (timesUsed > 20) {
            AnalyticsWrapper.getAnalyticsWrapper().setUserProperty("is_heavy_user", "true");
        }
    }

    public static void setUserAuth(boolean isAuth) {
        // The value is the text true or false from String.valueOf.
        AnalyticsWrapper.getAnalyticsWrapper().setUserProperty(aspKjSJPZwwG.FRYoyAWEACWv, String.valueOf(isAuth));
    }

    public static void showPlaceEvent(String placeName) {
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("display_place", placeName);
    }
}
