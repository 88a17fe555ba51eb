/*
 * Builds the green route line of the current track for MapHandler, adding to one stored
 * PolylineOptions only the points that arrived since the last run. drawnPolylines counts the track
 * points already added. reset, or an error during a run, clears both, so the next run starts from
 * the first point. Each run hands out a copy, so the line on the map never shares the builder that
 * later runs keep extending.
 */
package com.brivono.test.map;

import android.graphics.Color;

import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.brivono.test.location.tracks.LocationTracksManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PolylinesObservable {

    /**
     * Builder shared across runs, created on the first run.
     */
    private PolylineOptions polylineOptions;
    /**
     * Count of track points already added, used as the start index of the next run.
     */
    private int drawnPolylines = 0;
    private float polylineWidth;

    /**
     * Package-private, so only classes in this package create it.
     */
    PolylinesObservable(float polylineWidth) {
        this.polylineWidth = polylineWidth;
    }

    /**
     * After this, the next run rebuilds the line from the first point.
     */
    public void reset() {
        polylineOptions = null;
        drawnPolylines = 0;
    }

    /**
     * Reads on a computation thread and delivers on the main thread. It emits nothing while the
     * track has no points; otherwise every run emits the whole line, so a run whose delivery was
     * disposed by a newer refresh loses no points. With drawnPolylines at 10 and 14 points, points
     * 10 to 13 are added and one emission holds all 14.
     */
    public Observable<PolylineOptions> create() {
        return Observable.create((ObservableEmitter<PolylineOptions> emitter) -> {
            List<LatLng> points = LocationTracksManager.Companion.getInstance().getLocations();
            try {
                if (polylineOptions == null) {
                    polylineOptions = new PolylineOptions();
                    polylineOptions.width(polylineWidth);
                    polylineOptions.startCap(new RoundCap());
                    polylineOptions.jointType(JointType.ROUND);
                    polylineOptions.color(Color.GREEN);
                }
                if (!emitter.isDisposed()) {
                    if (!points.isEmpty()) {
                        // Assumes the track list only grows. If it shrinks to or below
                        // drawnPolylines, the loop adds nothing.
                        for (int i = drawnPolylines; i < points.size(); i++) {
                            LatLng latLng = points.get(i);
                            polylineOptions.add(latLng);
                            drawnPolylines++;
                        }
                        if (!emitter.isDisposed()) {
                            PolylineOptions copy = new PolylineOptions()
                                    .addAll(polylineOptions.getPoints())
                                    .width(polylineOptions.getWidth())
                                    .startCap(polylineOptions.getStartCap())
                                    .jointType(polylineOptions.getJointType())
                                    .color(polylineOptions.getColor());
                            emitter.onNext(copy);
                        }
                    }
                }

            } catch (Exception ignored) {
                // On failure the builder and count start over, unless the run was already
                // disposed.
                if (!emitter.isDisposed()) {
                    polylineOptions = new PolylineOptions();
                    polylineOptions.width(polylineWidth);
                    polylineOptions.startCap(new RoundCap());
                    polylineOptions.jointType(JointType.ROUND);
                    polylineOptions.color(Color.GREEN);
                    drawnPolylines = 0;
                }
            }
            // Completing ends each refresh subscription after at most one emission.
            if (!emitter.isDisposed()) {
                emitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation());
    }
}
