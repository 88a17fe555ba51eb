/*
 * A RelativeLayout that inflates the toolbar layout, keeps its inner Toolbar and relays menu
 * actions and search queries to a host that implements ToolbarViewControllerI. The host is held
 * weakly. resumed(listener) must be called before the menu or search methods, and paused() clears
 * it so later callbacks are dropped. A submitted query is URL-encoded, a progress dialog is shown,
 * the keyboard is hidden and GeoCoderHelper is asked for coordinates, which end in
 * displayAddressMarker or a "not found" toast. The track-location item's visibility follows
 * RoutesManager's tracking state.
 */
package com.brivono.test.newui;

import android.content.Context;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.sharedlogic.util.AnalyticsWrapper;
import com.example.sharedlogic.util.LocalDataHelper;
import com.google.android.gms.maps.model.LatLng;
import com.brivono.test.R;
import com.brivono.test.location.tracks.RoutesManager;
import com.brivono.test.utils.GeoCoderHelper;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

public class ToolbarViewController extends RelativeLayout {

    /**
     * Null until resumed is called, and cleared by paused; the weak reference keeps this view from
     * holding the host alive.
     */
    WeakReference<ToolbarViewControllerI> listenerRefholder;

    /**
     * Assigned in onFinishInflate and null before that.
     */
    Toolbar toolbar;

    public ToolbarViewController(Context context) {
        super(context);
        init(context);
    }

    public ToolbarViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ToolbarViewController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Attaches the toolbar layout as children of this view. The toolbar lookup happens in
     * onFinishInflate, which Android calls only when this view is itself inflated from XML.
     */
    private void init(Context context){
        inflate(context, R.layout.toolbar_view, this);
    }

    /**
     * The whole body sits in a try block, so any failure, including a null holder before resumed,
     * silently ends the search.
     */
    private void search(String query) {
        try {
            final ToolbarViewControllerI listener = listenerRefholder.get();
            if (listener != null) {
                AnalyticsWrapper.getAnalyticsWrapper().sendEvent("ui", "action_query");
                // Encoded as UTF-8 form data, so "New York" becomes "New+York" before geocoding.
                query = URLEncoder.encode(query, "UTF-8");
                listener.showProgressDialog();
                try {
                    // A failure to hide the keyboard is swallowed so the lookup still runs.
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);
                } catch (Exception ignored) {
                }
                GeoCoderHelper.getInstance().getCoordinates(query, lng -> {
                    // The listener is read again inside the callback because the host may have
                    // paused while the lookup ran. If it has, nothing is shown and the progress
                    // dialog is not hidden here.
                    ToolbarViewControllerI ll = listenerRefholder.get();
                    if (ll != null) {
                        ll.hideProgressDialog();
                        // A null result means the geocoder found nothing, so a long toast is shown
                        // instead of a marker.
                        if (lng != null) {
                            ll.displayAddressMarker(lng);
                        } else {
                            Toast.makeText(getContext(), R.string.location_not_found, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Works on the toolbar's own menu, not the menu passed to onCreateOptionsMenu.
     */
    public void hideTrackLocationMenu() {
        toolbar.getMenu().findItem(R.id.action_track_location).setVisible(false);
    }

    /**
     * Inflates the main menu into the given menu. The track-location item's visibility is set only
     * when a listener is present; otherwise it keeps its default.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        final MenuItem searchViewItem = menu.findItem(R.id.action_searchview);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        final MenuItem switchNightMode = menu.findItem(R.id.nav_nightmode);
        final MenuItem trackLocation = menu.findItem(R.id.action_track_location);

        final ToolbarViewControllerI listener = listenerRefholder.get();
        if (listener != null){
            if (RoutesManager.getInstance().isRouteTrackingEnabled(listener.getApplicationContext())) {
                trackLocation.setVisible(false);
            } else {
                trackLocation.setVisible(true);
            }
        }

        LocalDataHelper.isNightModeEnabled();
        // The night mode item is hidden in every case.
        switchNightMode.setVisible(false);

        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchViewItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                // After a submit the query is cleared and the view collapses to its icon.
                searchView.setQuery("", false);
                searchView.setIconified(true);
                // Returning true marks the submit as handled, so SearchView does not run its
                // default action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Nothing is done per keystroke; returning false leaves default handling in place.
                return false;
            }
        });


        // Builds not installed from a store show the inline search view instead of the search action
        try {
            // If the installer lookup throws, for example for an unknown package name, the default
            // item visibility is kept.
            if (getContext().getPackageManager().getInstallerPackageName("com.brivono.test") == null) {
                searchItem.setVisible(false);
                searchViewItem.setVisible(true);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        toolbar = (Toolbar) findViewById(R.id.inner_toolbar);
        // Also fills the toolbar's own menu, so hideTrackLocationMenu and showTrackLocationMenu
        // have items to find.
        toolbar.inflateMenu(R.menu.main);

        toolbar.setNavigationIcon(R.drawable.ic_menu_light);
        // An empty title leaves the toolbar without title text.
        toolbar.setTitle("");
    }

    public void onOptionsMenuClick(MenuItem item) {
        ToolbarViewControllerI listener = listenerRefholder.get();
        if (listener != null) {
            switch (item.getItemId()) {
                case R.id.action_track_location:
                    listener.trackLocation();
                    // The item is hidden as soon as tracking starts.
                    hideTrackLocationMenu();
                    break;
                case R.id.action_search:
                    listener.startAutoCompleteSearch();
                    break;
                case R.id.nav_nightmode:
                    listener.switchNightMode();
                    break;
            }
        }
    }

    /**
     * After this, every listener lookup returns null and all actions become no-ops until resumed
     * is called again.
     */
    public void paused() {
        listenerRefholder.clear();
    }

    /**
     * Syncs the track-location item on the toolbar's own menu with the current tracking state.
     */
    public void refreshTrackLocatiion() {
        ToolbarViewControllerI listener = listenerRefholder.get();
        if (listener != null) {
            if (RoutesManager.getInstance().isRouteTrackingEnabled(listener.getApplicationContext())) {
                hideTrackLocationMenu();
            } else {
                showTrackLocationMenu();
            }
        }
    }

    /**
     * A fresh weak reference is created on each resume and replaces the cleared one.
     */
    public void resumed(ToolbarViewControllerI listener) {
        listenerRefholder = new WeakReference<>(listener);
    }

    public void showTrackLocationMenu() {
        toolbar.getMenu().findItem(R.id.action_track_location).setVisible(true);
    }

    /**
     * Host contract. getApplicationContext supplies the context for RoutesManager's tracking-state
     * query.
     */
    public interface ToolbarViewControllerI {
        void startAutoCompleteSearch();

        void trackLocation();

        void switchNightMode();

        void showProgressDialog();

        void hideProgressDialog();

        void displayAddressMarker(final LatLng lng);

        void startNearbyPlaces();

        Context getApplicationContext();
    }
}
