/*
 * Shows places of one type around a given position on a Google map, and returns the place the user
 * picks. Places come from CloudFunctionsApiHelper.explore, and the map arrives separately through
 * onMapReady. Either can come first, so markers are drawn only once both data and googleMap are
 * set. Each marker carries its place item as its tag. The info window adapter reads that tag to
 * draw the window, and the click listener sends it back as the activity result. The subscription
 * lives from onResume to onPause.
 */
package com.brivono.test.ui.nearby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.example.sharedlogic.models.ExplorePlaceItem;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brivono.test.R;
import com.brivono.test.newui.CloudFunctionsApiHelper;
import com.brivono.test.utils.ToastWrapper;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.ArrayList;
import java.util.List;

public class ActivityNearby extends Activity implements OnMapReadyCallback {

    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_POS = "extra_position";
    public static final String EXTRA_PLACE = "extra_place";

    int currentType;
    LatLng latLng;
    GoogleMap googleMap;

    List<ExplorePlaceItem> data;
    private NearbyInfoWindowAdapter nearbyInfoWindowAdapter;

    Disposable disposable = Disposables.empty();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby);

        // set up map
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // Falls back to type 3 when the caller passed no type.
        currentType = getIntent().getIntExtra(EXTRA_TYPE, 3);
        // This position is both the search centre and the camera target in onMapReady.
        latLng = getIntent().getParcelableExtra(EXTRA_POS);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Data is set only by a non-empty result. A failed or empty load therefore leaves it null,
        // and the next resume fetches again.
        if(data==null) {
            // Disposes any previous subscription before replacing it, so that at most one request
            // can deliver results.
            disposable.dispose();
            disposable = CloudFunctionsApiHelper.explore(currentType, latLng)
                    .subscribe(result -> refreshResults(result.results), e -> showError());
        }

        // refresh our InfoWindowAdapter with this context
        if(nearbyInfoWindowAdapter!=null) {
            // Reattaches the context that onPause cleared, so that info windows can inflate views
            // again.
            nearbyInfoWindowAdapter.setContext(this);
        }
    }

    private void showError(){
        ToastWrapper.showToast(R.string.error_loading_places);
    }

    private void showNoPlacesFound(){
        ToastWrapper.showToast(R.string.error_no_places_found);
    }

    public void refreshResults(List<ExplorePlaceItem> results) {
        if(results != null && results.size() > 0) {
            // Copies the list so that later changes to the response list do not alter the markers'
            // source.
            data = new ArrayList<>(results);
            // This does nothing while the map is not ready, and onMapReady draws the markers
            // later.
            refreshMarkers();
            refreshList();
        } else {
            showNoPlacesFound();
        }
    }

    private void refreshList() {
        // not yet implemented
    }

    private void refreshMarkers(){
        if(googleMap==null) {
            return;
        }
        // Removes the previous markers so that a second refresh does not stack duplicates.
        googleMap.clear();
        for (ExplorePlaceItem item: data) {
            MarkerOptions options = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.defaultMarker())
                    .position(new LatLng(item.lat, item.lng));
            Marker marker = googleMap.addMarker(options);
            // The tag links the marker to its place, for the adapter and the click listener below.
            marker.setTag(item);
        }

        // we need a custom InfoWindowAdapter showing the POI data
        if(nearbyInfoWindowAdapter==null) {
            // One adapter instance is kept so that onResume and onPause can set and clear its
            // context.
            nearbyInfoWindowAdapter = new NearbyInfoWindowAdapter(this);
        }
        googleMap.setInfoWindowAdapter(nearbyInfoWindowAdapter);
        googleMap.setOnInfoWindowClickListener(marker -> {
                    // The tagged item is Parcelable, so it can travel in the result Intent under
                    // EXTRA_PLACE.
                    ExplorePlaceItem placeItem = (ExplorePlaceItem) marker.getTag();
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_PLACE, placeItem);
                    setResult(RESULT_OK, intent);
                    finish();
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a pending load from calling back while the activity is paused.
        disposable.dispose();

        // remove activity reference we're holding hostage
        if(nearbyInfoWindowAdapter!=null){
            nearbyInfoWindowAdapter.clearContext();
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setAllGesturesEnabled(true);

        // we'll keep it simple, zoom in. That's all for now
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);
        googleMap.moveCamera(cameraUpdate);

        // places may have arrived before the map was ready
        if(data!=null) {
            refreshMarkers();
        }
    }
}
