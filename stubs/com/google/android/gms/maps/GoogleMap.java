// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps SDK, play-services-maps), whose renderer runs in the Google
// Play services app that this machine lacks. An in-memory map behind a MapView: it keeps markers, polylines, the camera, map
// type, style, traffic and my-location switches and the listeners, draws markers and lines over a plain background, and calls
// the listeners where the real map does: camera move start and idle after a camera change, marker and map clicks from taps
// on the view, info windows built by the InfoWindowAdapter and shown as views on the map.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PointOfInterest;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.android.gms.maps.model.SquareCap;
import java.util.ArrayList;
import java.util.List;

/**
 * An in-memory map that MapView draws and feeds with gestures. It keeps the camera, overlays,
 * switches and listeners, and paints plain coloured backgrounds, polylines and marker icons
 * itself. Camera changes go through setCamera, which clamps the zoom and moves any shown info
 * window; the idle callback is posted afterwards on the main looper. Marker.remove(), marker
 * setters and Marker's info-window calls come back here through public methods that the real
 * GoogleMap lacks.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    private static final int DEFAULT_ANIMATION_MS = 300;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private MapStyleOptions style;
    private boolean trafficEnabled;
    private boolean myLocationEnabled;

    private InfoWindowAdapter infoWindowAdapter;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnInfoWindowLongClickListener infoWindowLongClickListener;
    private OnMarkerDragListener markerDragListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnPoiClickListener poiClickListener;

    private Marker infoWindowMarker;
    private View infoWindowView;
    private Runnable animation;
    private CancelableCallback animationCallback;
    private final Runnable idle = () -> {
        if (cameraIdleListener != null) {
            cameraIdleListener.onCameraIdle();
        }
    };

    GoogleMap(MapView view) {
        this.view = view;
    }

    // ---- camera

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        cancelAnimation();
        cameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        setCamera(update.change.apply(camera));
        handler.removeCallbacks(idle);
        handler.post(idle);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, DEFAULT_ANIMATION_MS, null);
    }

    /** The camera reaches its target durationMs later (on the main looper); a newer camera change cancels it. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        if (durationMs <= 0) {
            throw new IllegalArgumentException("durationMs must be positive");
        }
        cancelAnimation();
        cameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        CameraPosition target = update.change.apply(camera);
        animationCallback = callback;
        // There are no intermediate frames: the camera jumps to the target when the delay ends.
        // The real map moves through positions during an animation.
        animation = () -> {
            CancelableCallback done = animationCallback;
            animation = null;
            animationCallback = null;
            setCamera(target);
            if (done != null) {
                done.onFinish();
            }
            idle.run();
        };
        handler.postDelayed(animation, durationMs);
    }

    private void cancelAnimation() {
        if (animation != null) {
            handler.removeCallbacks(animation);
            CancelableCallback cancelled = animationCallback;
            animation = null;
            animationCallback = null;
            if (cancelled != null) {
                cancelled.onCancel();
            }
        }
    }

    private void cameraMoveStarted(int reason) {
        if (cameraMoveStartedListener != null) {
            cameraMoveStartedListener.onCameraMoveStarted(reason);
        }
    }

    private void setCamera(CameraPosition position) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        camera = new CameraPosition(position.target, zoom, position.tilt, position.bearing);
        placeInfoWindow();
        view.invalidate();
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), view.getResources().getDisplayMetrics().density);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // ---- layers and switches

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    /** Keeps the style; the plain drawing here does not restyle. */
    public boolean setMapStyle(MapStyleOptions style) {
        this.style = style;
        // Always true here, whereas the real map returns false when the style cannot be parsed.
        return true;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        // Only stored: no traffic layer is drawn.
        trafficEnabled = enabled;
    }

    /** As on the real map, the my-location layer needs a location permission. */
    public void setMyLocationEnabled(boolean enabled) {
        Context context = view.getContext();
        if (enabled && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        // Only stored, after the permission check: no location dot or my-location button is drawn,
        // unlike on the real map.
        myLocationEnabled = enabled;
    }

    // ---- overlays

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    public void clear() {
        if (infoWindowMarker != null) {
            hideInfoWindow(infoWindowMarker);
        }
        markers.clear();
        polylines.clear();
        view.invalidate();
    }

    /** Not in the real API: Marker.remove() and Polyline.remove() end here. */
    public void removeOverlay(Object overlay) {
        if (overlay == infoWindowMarker) {
            hideInfoWindow(infoWindowMarker);
        }
        markers.remove(overlay);
        polylines.remove(overlay);
        view.invalidate();
    }

    /** Not in the real API: a marker's setters end here. */
    public void markerChanged(Marker marker) {
        if (marker == infoWindowMarker) {
            placeInfoWindow();
        }
        view.invalidate();
    }

    // ---- info windows (not in the real API: Marker's info window methods end here)

    /**
     * Asks the adapter for the window, then for its contents; without either a titled marker gets a plain title/snippet
     * window and an untitled one none. The window is put on the map view above the marker; a tap on it is an info window
     * click.
     */
    public void showInfoWindow(Marker marker) {
        if (!markers.contains(marker) || !marker.isVisible()) {
            return;
        }
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null && marker.getTitle() != null) {
            TextView text = new TextView(view.getContext());
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            text.setBackgroundColor(Color.WHITE);
            window = text;
        }
        if (infoWindowMarker != null) {
            hideInfoWindow(infoWindowMarker);
        }
        if (window == null) {
            return;
        }
        if (window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        window.setOnClickListener(v -> {
            if (infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        window.setOnLongClickListener(v -> {
            if (infoWindowLongClickListener != null) {
                infoWindowLongClickListener.onInfoWindowLongClick(marker);
            }
            return infoWindowLongClickListener != null;
        });
        infoWindowMarker = marker;
        infoWindowView = window;
        // The window is added as a live view, so child views inside it get their own touches. The
        // real map renders an info window as a static image.
        view.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        placeInfoWindow();
    }

    public void hideInfoWindow(Marker marker) {
        if (marker != null && marker == infoWindowMarker) {
            view.removeView(infoWindowView);
            infoWindowMarker = null;
            infoWindowView = null;
        }
    }

    public boolean isInfoWindowShown(Marker marker) {
        return marker != null && marker == infoWindowMarker;
    }

    /** Centres the window over the top of its marker's icon. */
    void placeInfoWindow() {
        if (infoWindowView == null) {
            return;
        }
        infoWindowView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Point p = getProjection().toScreenLocation(infoWindowMarker.getPosition());
        Bitmap icon = infoWindowMarker.getIcon().toBitmap(view.getContext());
        infoWindowView.setTranslationX(p.x - infoWindowView.getMeasuredWidth() / 2f);
        infoWindowView.setTranslationY(p.y - icon.getHeight() - infoWindowView.getMeasuredHeight());
    }

    // ---- listeners

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener listener) {
        infoWindowLongClickListener = listener;
    }

    /** Kept only: markers here cannot be dragged. */
    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    /** Kept only: the plain map here has no points of interest to tap. */
    public void setOnPoiClickListener(OnPoiClickListener listener) {
        poiClickListener = listener;
    }

    /** Draws the map view into a bitmap and hands it over on the main looper. */
    public void snapshot(SnapshotReadyCallback callback) {
        handler.post(() -> {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            callback.onSnapshotReady(bitmap);
        });
    }

    // ---- gestures from MapView

    /** A tap: the topmost marker under it is clicked, else the map is (which closes an open info window). */
    void onTap(float x, float y) {
        Projection projection = getProjection();
        Marker hit = null;
        for (Marker m : markers) {
            if (m.isVisible() && (hit == null || m.getZIndex() >= hit.getZIndex())) {
                Point p = projection.toScreenLocation(m.getPosition());
                Bitmap icon = m.getIcon().toBitmap(view.getContext());
                if (Math.abs(x - p.x) <= icon.getWidth() / 2f && y <= p.y && y >= p.y - icon.getHeight()) {
                    hit = m;
                }
            }
        }
        if (hit != null) {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(hit)) {
                // This default marker-click move reports REASON_DEVELOPER_ANIMATION to the
                // move-started listener, where the real map reports REASON_API_ANIMATION for
                // marker clicks.
                animateCamera(CameraUpdateFactory.newLatLng(hit.getPosition()));
                hit.showInfoWindow();
            }
            return;
        }
        if (infoWindowMarker != null) {
            hideInfoWindow(infoWindowMarker);
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    void onLongPress(float x, float y) {
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    /** A drag pans the camera; returns false when scroll gestures are off. */
    boolean onScroll(float dx, float dy, boolean first) {
        if (!uiSettings.scrollGesturesEnabled) {
            return false;
        }
        if (first) {
            cancelAnimation();
            cameraMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
        }
        Point centre = new Point(Math.round(view.getWidth() / 2f + dx), Math.round(view.getHeight() / 2f + dy));
        setCamera(new CameraPosition(getProjection().fromScreenLocation(centre), camera.zoom, camera.tilt, camera.bearing));
        return true;
    }

    void onGestureEnd() {
        handler.removeCallbacks(idle);
        handler.post(idle);
    }

    // ---- drawing for MapView

    void draw(Canvas canvas) {
        // No tiles are drawn, only a flat colour per map type; MAP_TYPE_NONE leaves the canvas as
        // it is.
        switch (mapType) {
            case MAP_TYPE_NONE:
                break;
            case MAP_TYPE_SATELLITE:
            case MAP_TYPE_HYBRID:
                canvas.drawColor(Color.rgb(46, 61, 46));
                break;
            case MAP_TYPE_TERRAIN:
                canvas.drawColor(Color.rgb(222, 230, 206));
                break;
            default:
                canvas.drawColor(Color.rgb(236, 232, 224));
        }
        Projection projection = getProjection();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : polylines) {
            Path path = new Path();
            for (LatLng point : line.getPoints()) {
                Point p = projection.toScreenLocation(point);
                if (path.isEmpty()) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            paint.setStrokeJoin(line.getJointType() == JointType.ROUND ? Paint.Join.ROUND : Paint.Join.MITER);
            // The start cap is applied to both ends of the line, whereas the real map draws a
            // polyline's start and end caps separately.
            paint.setStrokeCap(line.getStartCap() instanceof RoundCap ? Paint.Cap.ROUND
                    : line.getStartCap() instanceof SquareCap ? Paint.Cap.SQUARE : Paint.Cap.BUTT);
            paint.setPathEffect(dashes(line.getPattern(), line.getWidth()));
            canvas.drawPath(path, paint);
        }
        List<Marker> byZ = new ArrayList<>(markers);
        byZ.sort((a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        for (Marker m : byZ) {
            if (m.isVisible()) {
                Point p = projection.toScreenLocation(m.getPosition());
                Bitmap icon = m.getIcon().toBitmap(view.getContext());
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
            }
        }
    }

    /** Dots are as long as the line is wide, gaps as given; null for a solid line. */
    private static DashPathEffect dashes(List<PatternItem> pattern, float width) {
        if (pattern == null || pattern.isEmpty()) {
            return null;
        }
        List<Float> intervals = new ArrayList<>();
        for (PatternItem item : pattern) {
            boolean on = !(item instanceof Gap);
            if ((intervals.size() % 2 == 0) != on) {
                intervals.add(0f);
            }
            intervals.add(item instanceof Gap ? ((Gap) item).length : item instanceof Dot ? Math.max(1f, width) : width);
        }
        if (intervals.size() % 2 == 1) {
            intervals.add(0f);
        }
        float[] array = new float[intervals.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = intervals.get(i);
        }
        return new DashPathEffect(array, 0);
    }

    // ---- callbacks

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowLongClickListener {
        void onInfoWindowLongClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnPoiClickListener {
        void onPoiClick(PointOfInterest poi);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
