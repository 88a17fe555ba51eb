// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps SDK, play-services-maps), which needs the Google Play
// services app that this machine lacks. A marker on an in-memory GoogleMap: position, title, snippet, tag, icon, visibility,
// z-index and whether its info window is shown. Changes redraw the map; remove() takes it off its map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private float zIndex;
    private boolean visible = true;
    private Object tag;

    /** Made by GoogleMap.addMarker. */
    public Marker(GoogleMap map, MarkerOptions options) {
        if (options.position == null) {
            throw new IllegalArgumentException("no position: MarkerOptions needs position(LatLng)");
        }
        this.map = map;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon != null ? options.icon : BitmapDescriptorFactory.defaultMarker();
        this.zIndex = options.zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latlng) {
        if (latlng == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        position = latlng;
        map.markerChanged(this);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        map.markerChanged(this);
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
        map.markerChanged(this);
    }

    /** Not in the real API: the map's drawing reads the icon here. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon != null ? icon : BitmapDescriptorFactory.defaultMarker();
        map.markerChanged(this);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            hideInfoWindow();
        }
        map.markerChanged(this);
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        map.markerChanged(this);
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** Builds the window through the map's InfoWindowAdapter again, so a shown window is refreshed. */
    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return map.isInfoWindowShown(this);
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
