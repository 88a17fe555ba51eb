/*
 * Wires a Material NavigationView's item selections to a host screen supplied through
 * DrawerNavigationControllerI. The host calls resumed, which stores it weakly, installs the
 * selection listener and matches the track-location item's visibility to route tracking, and later
 * calls paused, which drops the reference. Each selection closes the drawer.
 * onNavigationItemClicked then logs most choices through AnalyticsHelper and forwards them to the
 * host, except data sync, which starts FirebaseSyncManager directly. Once the host reference is
 * cleared or collected, selections are left unhandled.
 */
package com.brivono.test.newui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;
import com.brivono.test.R;
import com.brivono.test.sync.FirebaseSyncManager;
import com.brivono.test.utils.AnalyticsHelper;
import com.brivono.test.utils.Utils;

import java.lang.ref.WeakReference;

/**
 * Controller class to handle the navigation menu.
 */
public class DrawerNavigationController {

    /**
     * Held weakly so the controller does not keep the host screen alive; it is set by resumed and
     * read again on every click.
     */
    private WeakReference<DrawerNavigationControllerI> listenerRefHolder;

    /**
     * Must be called before paused, which clears the reference created here; calling it again
     * replaces both the stored host and the selection listener.
     */
    public void resumed(DrawerNavigationControllerI listener) {
        listenerRefHolder = new WeakReference<>(listener);
        listener.getNavigationView().setNavigationItemSelectedListener(
                menuItem -> handleNavigationClick(menuItem.getItemId())
        );

        // The item is hidden while route tracking runs and shown otherwise; if the menu has no
        // such item, findItem returns null and the resulting exception is swallowed here.
        try {
            MenuItem menuItem = listener.getNavigationView().getMenu().findItem(R.id.nav_track_location);
            if (Utils.isRouteTrackingRunning()) {
                menuItem.setVisible(false);
            } else {
                menuItem.setVisible(true);
            }
        } catch (Exception ignore) {}

    }

    public void paused() {
        listenerRefHolder.clear();
    }

    /**
     * Returning true marks the selection as handled; false is returned when the host has already
     * been cleared or collected, and then no action runs and the drawer stays as it is.
     */
    private boolean handleNavigationClick(int itemId) {

        DrawerNavigationControllerI listener = listenerRefHolder.get();

        if (listener != null) {
            listener.closeDrawer();
            onNavigationItemClicked(itemId);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles side menu item click.
     */
    private void onNavigationItemClicked(int id) {

        // Get a reference to the listener. If no reference is present, there is no point
        // handling any of the clicks since attached context is out of scope.
        DrawerNavigationControllerI listener = listenerRefHolder.get();

        if (listener != null) {

            // Each case sends its analytics event before acting, except policy, sign-in, sign-out
            // and night mode, which only call the host; ids not listed here do nothing.
            switch (id) {

                case R.id.settings:
                    AnalyticsHelper.sendSideMenuAnalytics("settings");
                    listener.displaySettings();
                    break;

                case R.id.nav_policy: {
                    listener.openPolicy();
                    break;
                }

                case R.id.nav_screenshot: {
                    AnalyticsHelper.sendSideMenuAnalytics("take_screenshot");
                    listener.captureScreenshot();
                    break;
                }

                case R.id.nav_data_sync: {
                    AnalyticsHelper.sendSideMenuAnalytics("sync");

                    // Sync is the one action that does not go through the host; it is started on
                    // the FirebaseSyncManager singleton.
                    FirebaseSyncManager.Companion.getInstance().startSync();
                    break;
                }

                case R.id.nav_upgrade: {
                    // Upgrade is logged as a purchase start tagged with the side menu as its
                    // source, not as a side-menu event.
                    AnalyticsHelper.purchaseAnalytic("start_purchase", "from_side_menu");
                    listener.displayUpgradeActivity();
                    break;
                }

                case R.id.nav_my_tracks: {
                    AnalyticsHelper.sendSideMenuAnalytics("my_tracks");
                    listener.displayMyTracks();
                    break;
                }

                case R.id.nav_my_places: {
                    AnalyticsHelper.sendSideMenuAnalytics("favorites");
                    listener.showMyPlacesDialog();
                    break;
                }

                case R.id.nav_import_export: {
                    AnalyticsHelper.sendSideMenuAnalytics("nav_import_export");
                    listener.exportImportScreen();
                    break;
                }


                // Hiding the item before trackLocation runs keeps it out of the menu while
                // tracking starts; resumed shows it again only when Utils reports that no route
                // tracking is running.
                case R.id.nav_track_location:
                    AnalyticsHelper.sendSideMenuAnalytics("track_location");
                    try {
                        listener.getNavigationView().getMenu().findItem(R.id.nav_track_location).setVisible(false);
                    } catch (Exception ignore) {}
                    listener.trackLocation();
                    break;

                case R.id.nav_coordinates:
                    AnalyticsHelper.sendSideMenuAnalytics("input_coordinates");
                    listener.inputCoordinates();
                    break;

                case R.id.nav_live_location: {
                    AnalyticsHelper.sendSideMenuAnalytics("nav_live");
                    listener.shareLiveLocation();
                    break;
                }

                case R.id.nav_sign_in: {

                    listener.showLoginDialog(false);
                    break;
                }

                case R.id.nav_sign_out: {

                    listener.signOut();
                    break;
                }

                case R.id.nav_nightmode: {

                    listener.switchNightMode();
                    break;
                }
            }
        }
    }


    /*
    Checks if a package is installed
     */
    private boolean isPackageInstalled(String packagename) {

        // getPackageInfo throws NameNotFoundException for a package that is not installed, which
        // becomes false; a cleared host reference also yields false.
        DrawerNavigationControllerI listener = listenerRefHolder.get();

        if (listener != null) {
            PackageManager pm = listener.getApplicationContext().getPackageManager();
            try {
                pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Implemented by the screen that owns the drawer; getNavigationView must return the view whose
     * menu holds the item ids that onNavigationItemClicked switches on.
     */
    public interface DrawerNavigationControllerI {

        Context getActivityContext();

        Context getApplicationContext();

        NavigationView getNavigationView();

        void closeDrawer();

        void displaySettings();

        void openPolicy();

        void captureScreenshot();

        void displayUpgradeActivity();

        void displayMyTracks();

        void showMyPlacesDialog();

        void exportImportScreen();

        void trackLocation();

        void inputCoordinates();

        void openLiveLocationActivity(String id);

        void showLoginDialog(boolean isFamily);

        void shareLiveLocation();

        void displayUpgradeToProDialog();

        void switchNightMode();

        void signOut();
    }
}
