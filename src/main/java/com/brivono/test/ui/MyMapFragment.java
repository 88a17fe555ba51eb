/*
 * Runs the main map screen: it inflates the layout, sets up the toolbar with search and refresh,
 * and builds a MapManager that reports location fixes, addresses, marker taps and map readiness
 * back through the overridden callbacks. The host activity is cast to ActivityInterface in
 * onAttach and supplies location requests, the full-screen and places screens, and the rate
 * prompt. mCurrentLocation is shared by the location callbacks and the share actions. Saved places
 * live in the PlacesManager singleton, and every add, edit or remove is followed by
 * mapManager.initMarkers so the map matches the store. onAttach must run before onCreateView,
 * which creates trackerWrapper and mapManager; onResume, onStop and onSaveInstanceState depend on
 * both.
 */
package com.brivono.test.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.brivono.test.R;
import com.brivono.test.location.MlocationService;
import com.example.sharedlogic.models.AddressObject;
import com.example.sharedlogic.models.LocationObject;
import com.brivono.test.models.location.LocationFromAddressRequestListener;
import com.brivono.test.ui.adapters.PlacesAdapter;
import com.brivono.test.utils.DialogHelper;
import com.brivono.test.utils.GeoCoderHelper;
import com.brivono.test.utils.PlacesManager;
import com.brivono.test.utils.RateUsManager;
import com.brivono.test.utils.TrackerWrapper;
import com.brivono.test.utils.Utils;

import java.net.URLEncoder;
import java.util.List;

/**
 * MapManager is constructed with this fragment as its listener in onCreateView, so map events
 * arrive through the IMapManager overrides below.
 */
public class MyMapFragment extends Fragment implements FragmentInterface, MapManager.IMapManager {

    /**
     * A new adapter is made each time the saved places dialog opens; the edit and swipe callbacks
     * read this field, so they act on the adapter of the most recently opened dialog.
     */
    PlacesAdapter placesAdapter;

    View rootView;

    /**
     * A progress bar rather than a Dialog; showDialog and hideDialog toggle it while a geocoding
     * search is pending.
     */
    ProgressBar dialog;

    View myLayout;

    MapManager mapManager;

    /**
     * Starts hidden; onLocationChanged shows it, and tapping it hides it again before asking the
     * host for a new location.
     */
    private MenuItem refreshButton;

    ImageView expend;

    ImageView share;

    TextView changeMapType;

    TextView vacationPlanning;

    Typeface tfBold;

    TextView locationUnknown;

    RelativeLayout gpsDataLayout;

    TextView address, addressTitle, lat, ln, accuracy, latTitle, lnTitle, accuracyTitle;

    TextView findPlaces; //nearby

    Typeface tf;

    /**
     * Host activity, assigned in onAttach; the click handlers and menu actions call through it.
     */
    ActivityInterface callback;

    /**
     * Latest fix, null until the first onLocationChanged; each new fix drops the old address until
     * onAddressChanged supplies one.
     */
    LocationObject mCurrentLocation;

    /**
     * Assigned in onCreateView; every analytics call in this class relies on that having run
     * first.
     */
    TrackerWrapper trackerWrapper;

    /**
     * These package names are passed to openApp, which launches the app if installed or opens its
     * store page otherwise.
     */
    private static final String COFFEE_PKG = "com.nearby.restaurants";

    private static final String FAKE_GPS_PKG = "com.fakegps.mock";

    private static final String GPS_FIX_PKG = "com.gps.status";

    private static final String LOCATION_TRACKER = "com.gps.location.tracker";

    /**
     * Kept so the previous tracking toast can be cancelled before a new one is shown, avoiding
     * stacked messages when tracking is toggled repeatedly.
     */
    Toast toast;

    public static Fragment newInstance() {
        return new MyMapFragment();
    }

    @Override
    public void onAttach(Context activity) {
        // Casting here makes a host without ActivityInterface fail as soon as it attaches, instead
        // of at the first callback.
        super.onAttach(activity);
        try {
            callback = (ActivityInterface) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Builds plain text holding a maps query link for lat,lng, with the address on the line above
     * when it is non-empty, and hands it to a system chooser. A null location does nothing, for
     * example before the first fix. With lat 32.1, lng 34.8 and address "Main St", the text is
     * "Main St", a newline, then the link with q=32.1,+34.8.
     */
    private void createShareIntent(LocationObject locationObject) {
        if (locationObject != null) {
            String share = "https://maps.google.com/maps?q=" + locationObject.location.latitude + ",+" + locationObject.location.longitude + " shared with My Location app http://bit.ly/1BR9GO0";
            if (locationObject.address != null && locationObject.address.length() > 0) {
                share = locationObject.address + "\n" + share;
            }
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, share);
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.choose_app_to_share)));
        }
    }

    private void showDialog() {
        dialog.setVisibility(View.VISIBLE);
    }

    private void hideDialog() {
        dialog.setVisibility(View.GONE);
    }

    /**
     * URL-encodes the query as UTF-8, shows the progress bar and hands the query to the geocoder
     * singleton; the listener hides the bar and either moves the map to the result or shows a
     * not-found toast. Exceptions from encoding or the helper are caught here.
     */
    private void search(String query) {
        try {
            trackerWrapper.sendEvent("ui", "action_query");
            String encodedQuery = URLEncoder.encode(query, "UTF-8");
            showDialog();
            try {
                // Hides the soft keyboard after submit; this has its own catch so that a failure
                // here does not stop the lookup.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            } catch (Exception ex) {

            }
            GeoCoderHelper.getInstance().getCoordinates(encodedQuery, new LocationFromAddressRequestListener() {
                @Override
                public void onLocationFound(LatLng latlng) {
                    hideDialog();
                    //showing place on map
                    if (latlng != null) {
                        // A result that arrives before the map is initialized is not shown.
                        if (mapManager.isMapInitialized()) {
                            mapManager.moveMapToPlace(latlng);
                            mapManager.displayAddressInfoWindow(latlng, false, false);
                        }

                    } else {
                        Toast.makeText(getActivity(), R.string.location_not_found, Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Maps a drawer entry code to an action; codes not listed, such as 3, do nothing.
     */
    public void handleDrawerClick(int type) {
        switch (type) {
            case 10:
                toggleLocationTracking();
                break;
            case 6:
                openApp(GPS_FIX_PKG);
                break;
            case 5:
                openApp(FAKE_GPS_PKG);
                break;
            case 8:
                openApp(LOCATION_TRACKER);
                break;
            case 7:
                showMyPlacesDialog();
                break;
            // Opens the settings screen in a new activity.
            case 11: {
                getActivity().startActivity(new Intent(getActivity(), BaseSettingsActivity.class));
            }
            break;
            // Opens a fixed web page; if no app can handle it, the exception is ignored.
            case 9: {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.booking.com/?aid=YOUR_AFFILIATE_ID"));
                try {
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
            break;
            case 4: {
                Intent fbIntent = new Intent(Intent.ACTION_VIEW);
                fbIntent.setData(Uri.parse("https://www.facebook.com/pages/Fake-GPS-location-android/1385884318400456"));
                try {
                    startActivity(fbIntent);
                } catch (Exception e) {

                }
            }
            break;
            // Opens this app's store page; the event is sent only if startActivity did not throw.
            case 2:
                try {
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.brivono.test"));
                    startActivity(i);
                    trackerWrapper.sendEvent("ui", "action_rate");
                } catch (Exception e) {

                }
                break;
            case 1:
                // With no fix yet, createShareIntent does nothing, but the event below is still
                // sent.
                createShareIntent(mCurrentLocation);
                trackerWrapper.sendEvent("ui", "share_location");
                break;
        }
    }

    private boolean isPackageInstalled(String packagename) {
        // Starts as installed and becomes false only when the lookup throws NameNotFoundException.
        boolean found = true;
        PackageManager packageManager = getActivity().getPackageManager();
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }

    /**
     * If the package is missing, it opens the store page with a referrer; otherwise it launches
     * the package's launch intent. Any failure to start either activity is ignored.
     */
    private void openApp(String pkg) {

        if (!isPackageInstalled(pkg)) {
            try {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                // For GPS_FIX_PKG the link ends in
                // details?id=com.gps.status&referrer=utm_source%3Dlocation, where %3D is the
                // encoded '=', so the referrer reads utm_source=location.
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkg + "&referrer=utm_source%3Dlocation"));
                startActivity(i);
            } catch (Exception e) {

            }
        } else {
            // The platform returns null here for a package with no launch activity; the catch
            // below absorbs the failure that follows.
            Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(pkg);
            try {
                startActivity(launchIntent);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Ids other than coffee and refresh are ignored, although onOptionsItemSelected still reports
     * them as handled.
     */
    private void handleMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_coffee: {
                openApp(COFFEE_PKG);
            }
            break;
            case R.id.action_refresh: {
                // Hidden first so it reappears only when onLocationChanged delivers the fix the
                // host was asked for.
                refreshButton.setVisible(false);
                callback.getLocation();
            }
            break;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            locationUnknown.setVisibility(View.GONE);
            gpsDataLayout.setVisibility(View.VISIBLE);
            lat.setText(String.valueOf(location.getLatitude()));
            ln.setText(String.valueOf(location.getLongitude()));
            accuracy.setText(String.valueOf(location.getAccuracy()));
            refreshButton.setVisible(true);
            mCurrentLocation = new LocationObject(new LatLng(location.getLatitude(), location.getLongitude()));
            share.setVisibility(View.VISIBLE);
            // Clears the address so a share made before onAddressChanged carries only coordinates,
            // not the previous place's address.
            mCurrentLocation.address = null;
            mapManager.setCurrentLocation(location);
        }
    }

    @Override
    public void onAddressChanged(AddressObject newAddress) {
        if (newAddress != null) {
            address.setText(newAddress.address);
            mCurrentLocation.address = newAddress.address;

        } else {
            mCurrentLocation.address = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.map_fragment, container, false);

        expend = (ImageView) rootView.findViewById(R.id.fullscreen_map);
        share = (ImageView) rootView.findViewById(R.id.share);

        // Instance fields outlive the view, so a fix from before the view was recreated keeps the
        // share icon visible.
        if(mCurrentLocation == null){
            share.setVisibility(View.GONE);
        }else{
            share.setVisibility(View.VISIBLE);
        }

        dialog = (ProgressBar) findViewById(R.id.progressBar);

        expend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the camera target and zoom to the host's full-screen map; taps before the
                // map is initialized do nothing.
                if (mapManager.isMapInitialized()) {
                    CameraPosition position = mapManager.getCameraPosition();
                    callback.startFullScreenActivity(position.target, position.zoom);
                }
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createShareIntent(mCurrentLocation);
                trackerWrapper.sendEvent("ui", "share_location");
            }
        });

        myLayout = rootView.findViewById(R.id.parent);

        setHasOptionsMenu(true);
        initActionbar();

        // The map is a child fragment declared in the layout; it is handed to initMap below.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);


        initViews();
        trackerWrapper = new TrackerWrapper(((LocationTestApplication) getActivity().getApplication()).getTracker());
        mapManager = new MapManager(getActivity(), this, trackerWrapper);
        mapManager.initMap(savedInstanceState, mapFragment);
        return rootView;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home (navigation) item is left to default handling; every other item is consumed
        // here.
        if (item.getItemId() == android.R.id.home) {
            return super.onOptionsItemSelected(item);

        } else {
            handleMenuItemClick(item);
            return true;
        }
    }

    /**
     * Inflates the main menu into the toolbar, installs the toolbar as the support action bar,
     * starts the refresh item hidden, and wires search submit to search().
     */
    public void initActionbar() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.main);
        toolbar.setNavigationIcon(R.drawable.ic_drawer);
        // An empty title keeps the toolbar free of text.
        toolbar.setTitle("");
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        Menu menu = toolbar.getMenu();
        MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        refreshButton = menu.findItem(R.id.action_refresh);
        refreshButton.setVisible(false);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                // Clearing the query and iconifying collapses the search view after submit;
                // returning true stops the default submit handling.
                searchView.setQuery("", false);
                searchView.setIconified(true);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Returning false leaves typing to the SearchView's default behaviour, so no
                // search runs until submit.
                return false;
            }
        });

    }

    @TargetApi(11)
    private boolean copyToClipboard(LocationObject obj, Context context) {
        String text = "https://maps.google.com/maps?q=" + obj.location.latitude + ",+" + obj.location.longitude;

        if (obj.address != null) {
            text = obj.address + "\n" + text;
        }
        boolean success = false;
        try {
            if (Build.VERSION.SDK_INT < 11) {

                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            } else {

                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData
                        .newPlainText("location", text);
                clipboard.setPrimaryClip(clip);
            }
            success = true;
        } catch (Exception e) {

        }
        return success;
    }

    /**
     * Uses Utils to check whether MlocationService is running, then stops or starts it, replaces
     * any visible toast with the matching on or off message, and sends the matching event.
     */
    public void toggleLocationTracking() {
        if (Utils.isMyServiceRunning(MlocationService.class, getActivity())) {
            getActivity().stopService(new Intent(getActivity(), MlocationService.class));
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(getActivity(), R.string.location_tracking_off_alert, Toast.LENGTH_LONG);
            toast.show();
            trackerWrapper.sendEvent("ui", "stop_tracking_location");
        } else {
            getActivity().startService(new Intent(getActivity(), MlocationService.class));
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(getActivity(), R.string.location_tracking_on_alert, Toast.LENGTH_LONG);
            toast.show();
            trackerWrapper.sendEvent("ui", "track_location");
        }
    }

    private void initViews() {
        // Both typefaces are loaded from the assets each time the view is created; plain values
        // use tf and titles use tfBold.
        tf = Typeface.createFromAsset(getActivity().getAssets(), "tf.otf");
        tfBold = Typeface.createFromAsset(getActivity().getAssets(), "tfbold.otf");

        changeMapType = (TextView) findViewById(R.id.change_map);
        changeMapType.setTypeface(tfBold);

        vacationPlanning = (TextView) findViewById(R.id.vacation_planning);
        vacationPlanning.setTypeface(tfBold);
        vacationPlanning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The vacation link goes through openApp, so it either launches that package or
                // opens its store page.
                openApp("com.vacation.planner");
            }
        });

        locationUnknown = (TextView) findViewById(R.id.location_unknown_text);
        address = (TextView) findViewById(R.id.address_text);

        addressTitle = (TextView) findViewById(R.id.address);
        addressTitle.setTypeface(tfBold);

        gpsDataLayout = (RelativeLayout) findViewById(R.id.location_data_layout);

        lat = (TextView) findViewById(R.id.latitude);
        lat.setTypeface(tf);

        ln = (TextView) findViewById(R.id.longitude);
        ln.setTypeface(tf);
        accuracy = (TextView) findViewById(R.id.accuracy);
        accuracy.setTypeface(tf);

        latTitle = (TextView) findViewById(R.id.latitude_title);
        latTitle.setTypeface(tfBold);

        lnTitle = (TextView) findViewById(R.id.longitude_title);
        lnTitle.setTypeface(tfBold);

        accuracyTitle = (TextView) findViewById(R.id.accuracy_title);
        accuracyTitle.setTypeface(tfBold);

        findPlaces = (TextView) findViewById(R.id.find_places);
        findPlaces.setTypeface(tfBold);

        findPlaces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both this link and the marker dialog's nearby button open the host's places
                // screen.
                callback.startPlacesActivity();
                trackerWrapper.sendEvent("ui", "action_places");
            }
        });
    }

    @Override
    public void onResume() {
        // mapManager was created in onCreateView, which runs before onResume.
        super.onResume();
        mapManager.enableMapLocation();
        mapManager.refreshMap();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onStop() {
        // Location updates stop before the fragment leaves the started state.
        mapManager.stopLocationUpdates();
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        refreshButton = menu.findItem(R.id.action_refresh);
        refreshButton.setVisible(false);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                searchView.setQuery("", false);
                searchView.setIconified(true);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            MapsInitializer.initialize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Initializes again once the activity exists; unlike in onCreate, an exception here is not
        // caught.
        MapsInitializer.initialize(getActivity());
    }

    /**
     * Only usable after onCreateView has assigned rootView.
     */
    View findViewById(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Builds a dialog listing saved places. A row tap moves the map to that place. Edit opens the
     * edit dialog, the search field filters the list, and a swipe deletes the place with an undo
     * action.
     */
    private void showMyPlacesDialog() {
        final View dialogView = LayoutInflater.from(getActivity())
                .inflate(R.layout.saved_places_dialog, null);
        final EditText searchField = (EditText) dialogView.findViewById(R.id.place_search);
        final Dialog dialog = DialogHelper.getCustomDialog(getActivity(), dialogView);

        placesAdapter = new PlacesAdapter(new PlacesAdapter.IPlacesAdapter() {
            @Override
            public void onItemClick(LocationObject item) {
                // Opens the info window, centres the map on the place and closes the list.
                mapManager.displayAddressInfoWindow(item);
                mapManager.moveMapToPlace(item.location);
                dialog.dismiss();
            }

            @Override
            public void onEditClick(LocationObject item) {
                showPlaceEditDialog(item, new ILocationObjectChanged() {
                    @Override
                    public void onLocationObjectChanged(LocationObject object) {
                        // After a save, the edited object is handed back so the adapter can redraw
                        // that row.
                        placesAdapter.itemChanged(object);
                    }
                });

            }
        }, getActivity());

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reapplies the full current text as the filter after every edit.
                placesAdapter.filter(searchField.getText().toString());
            }
        });

        RecyclerView drawerList = (RecyclerView) dialogView.findViewById(R.id.places_list);

        drawerList.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        drawerList.setLayoutManager(mLayoutManager);
        drawerList.setAdapter(placesAdapter);

        dialog.show();
        // swiping a place left or right deletes it, with an undo action
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                    RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                int position = viewHolder.getAdapterPosition();
                // The removed data records the place's index in the unfiltered list, so undo puts
                // it back in its original slot even while a filter is active.
                final PlacesAdapter.RemovedItemData itemToDelete = placesAdapter.removeItem(position);
                PlacesManager.getInstance().removePlace(itemToDelete.locationObject);
                // Markers are rebuilt from the store, so the deleted place disappears from the map
                // at once.
                mapManager.initMarkers();
                Snackbar undoSnack = Snackbar.make(dialogView, R.string.place_deleted, Snackbar.LENGTH_LONG)
                        .setAction(R.string.undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Undo restores the store entry at its old index, reinserts the row and
                        // rebuilds the markers, reversing the three steps of the swipe.
                        PlacesManager.getInstance()
                                .addPlace(itemToDelete.positionInFullData, itemToDelete.locationObject);
                        placesAdapter.insertItem(itemToDelete);
                        mapManager.initMarkers();
                    }
                });
                undoSnack.show();
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(drawerList);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map manager writes its own state into the same bundle; initMap receives that bundle
        // back through savedInstanceState in onCreateView.
        mapManager.onSaveInstanceState(outState);
    }

    @Override
    public Location getLastKnownLocation() {
        // Delegates to the host activity, which holds the last fix.
        return callback.getLastKnownLocation();
    }

    @Override
    public void setLastKnownLocation(Location location) {
        mapManager.setLastKnownLocation(location);
    }

    @Override
    public void showChooserDialog(final LocationObject obj) {
        trackerWrapper.sendEvent("ui", "show_chooser");
        View dialogView = LayoutInflater.from(getActivity())
                .inflate(R.layout.marker_dialog_view, null);
        final Dialog dialogChooser = DialogHelper.getCustomDialog(getActivity(), dialogView);
        dialogChooser.show();

        Button remove = (Button) dialogView.findViewById(R.id.remove);
        Button save = (Button) dialogView.findViewById(R.id.addmarker);
        Button streetView = (Button) dialogView.findViewById(R.id.street_view);
        Button nearbyPlaces = (Button) dialogView.findViewById(R.id.nearby_places);


        nearbyPlaces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.startPlacesActivity();
            }
        });
        // The listener is set, but the button is hidden, so it cannot be tapped.
        nearbyPlaces.setVisibility(View.GONE);

        if (Build.VERSION.SDK_INT >= 14) {
            streetView.setVisibility(View.VISIBLE);
            streetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogChooser.dismiss();
                    Intent intent = new Intent(getActivity(), StreetViewActivity.class);
                    intent.putExtra("pos", obj.location);
                    startActivity(intent);
                    trackerWrapper.sendEvent("ui", "action_streetview");
                }
            });
        }
        if (!obj.isNew) {
            save.setText(R.string.edit_place);
            remove.setVisibility(View.VISIBLE);

            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event carries the current place count as label and value, and is sent
                    // before confirmation, so it is also sent when the removal is cancelled.
                    trackerWrapper.sendEvent("ui", "remove_place", "places_count_" + PlacesManager.getInstance().getCount(), PlacesManager.getInstance().getCount());
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.remove_confirmation)
                            .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removes the place, closes both the confirmation and the
                                    // chooser, then rebuilds markers so the removed marker is
                                    // gone.
                                    PlacesManager.getInstance().removePlace(obj);
                                    dialog.dismiss();
                                    dialogChooser.dismiss();
                                    mapManager.initMarkers();
                                }
                            }).setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });
        }

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button adds a new place or edits an existing one; showPlaceEditDialog
                // branches on isNew.
                showPlaceEditDialog(obj);
                dialogChooser.dismiss();
            }
        });

        Button navigate = (Button) dialogView.findViewById(R.id.navigate);
        navigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNavigation(obj);
                trackerWrapper.sendEvent("ui", "navigate");
            }
        });
        Button share = (Button) dialogView.findViewById(R.id.share);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createShareIntent(obj);
                trackerWrapper.sendEvent("ui", "share");
            }
        });

        Button clipboard = (Button) dialogView.findViewById(R.id.clipboard);
        clipboard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The toast appears only when the copy succeeded; the event is sent either way.
                boolean success = copyToClipboard(obj, getActivity());
                if (success) {
                    Toast.makeText(getActivity(), R.string.copied, Toast.LENGTH_SHORT).show();
                }
                trackerWrapper.sendEvent("ui", "copy");
            }
        });
    }

    @Override
    public void onMapReady() {
        // The map-type toggle is wired only once the map is ready, so taps before that do nothing.
        changeMapType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapManager.changeMapType();
            }
        });
    }

    public MapManager getMapManager() {
        return mapManager;
    }

    private void showPlaceEditDialog(final LocationObject obj) {
        // Used from the marker chooser, which has no list row to refresh.
        showPlaceEditDialog(obj, null);
    }

    /**
     * New places are added to the store; existing ones are saved and the optional listener is
     * told. Markers are rebuilt in both cases.
     */
    private void showPlaceEditDialog(final LocationObject obj, final ILocationObjectChanged listener) {
        DialogHelper.getPlaceEditDialog(getActivity(), obj, new DialogHelper.IPlaceIntefrace() {
            @Override
            public void onPlaceSaved(LocationObject place) {
                //update all neccessary info
                if (place.isNew) {
                    PlacesManager.getInstance().addPlace(place);
                    trackerWrapper.sendEvent("ui", "add_place", "places_count_" + PlacesManager.getInstance().getCount(), PlacesManager.getInstance().getCount());
                    // With 10 places stored, adding one makes the count 11, which is over 10, so
                    // the rate prompt appears if it has not been shown before.
                    if (PlacesManager.getInstance().getCount() > 10 && !RateUsManager.getInstance().wasRateUsShown()) {
                        callback.showRateUs(false);
                    }
                } else {
                    PlacesManager.getInstance().savePlace(place);
                    if (listener != null) {
                        // Passes obj, the object the dialog was opened with, not the place
                        // argument.
                        listener.onLocationObjectChanged(obj);
                    }
                    trackerWrapper.sendEvent("ui", "edit_place", "places_count_" + PlacesManager.getInstance().getCount(), PlacesManager.getInstance().getCount());

                }
                mapManager.initMarkers();
            }
        });
    }

    /**
     * Builds a navigation URI from the coordinates; for lat 40.0 and lng -74.0 it is
     * google.navigation:q=40.0,-74.0.
     */
    private void startNavigation(LocationObject obj) {
        // Search for navigation stuff in google maps for coordinates
        String uri = "google.navigation:q=" + obj.location.latitude + "," + obj.location.longitude;
        Intent navIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

        // only start navigation if some app can handle the intent
        PackageManager packageManager = getActivity().getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(navIntent, 0);
        // The query returns every activity that matches the intent; with none, nothing is started
        // and the user sees no message.
        boolean isIntentSafe = activities.size() > 0;

        if (isIntentSafe) {
            startActivity(navIntent);
        }
    }
}
