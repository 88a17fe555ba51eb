/*
 * Fetches one shared location every 20 seconds for a track hash and passes each result to a weakly
 * held listener on the main thread. setHash must be called before registerListener. Registering
 * fetches once right away, then arms a Handler whose message fetches again and re-arms itself.
 * clear pauses polling but keeps the hash for the next registration, while stopPolling drops the
 * hash so polling cannot resume.
 */
package com.brivono.test.live;

import android.os.Handler;
import android.os.Message;

import com.google.android.gms.maps.model.LatLng;
import com.brivono.test.live.model.LocationData;
import com.brivono.test.newui.CloudFunctionsApiHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.List;

public class LiveLocationPolling {
    private WeakReference<LiveLocationPollingI> weakReference = new WeakReference<>(null);

    private Handler handler;
    private Disposable disposable = Disposables.empty();
    private String hash;

    /**
     * Built once but run anew on each subscribe. The blocking fetch runs on an io thread and reads
     * hash at that moment, and results are delivered on the main thread.
     */
    private Observable<LocationData> polling = Observable.create(
            new ObservableOnSubscribe<LocationData>() {
                @Override
                public void subscribe(ObservableEmitter<LocationData> emitter) throws Exception {
                    try {
                        LocationData locationData = CloudFunctionsApiHelper.getLocationSync(hash);
                        // A poll that was cancelled while the fetch was blocking emits nothing, so
                        // a stale result never reaches the listener.
                        if (!emitter.isDisposed()) {
                            emitter.onNext(locationData);
                            emitter.onComplete();
                        }
                    } catch (Exception e) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(e);
                        }
                    }
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());


    LiveLocationPolling() {
    }


    public void setHash(String hash) {
        this.hash = hash;
    }


    public void registerListener(LiveLocationPollingI polListener) {
        weakReference = new WeakReference<>(polListener);
        if(hash != null) {
            beginPolling();
        }
    }

    public void clear() {
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        // Both the listener and the pending fetch are dropped, so nothing reaches a paused screen.
        weakReference.clear();
        disposable.dispose();
    }

    public void stopPolling() {
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        // Unlike clear, this keeps the listener and any fetch in flight, so one pending result can
        // still arrive.
        hash = null;
    }

    private void beginPolling() {
        // Cancels a timer left from an earlier registration so two loops never run side by side.
        if (handler != null) {
            handler.removeMessages(11);
            handler = null;
        }
        getLocation();
        // The Handler binds to the calling thread's looper, which is the main thread here since
        // registration comes from onResume. handleMessage fetches and then queues the next message
        // 20000 ms later.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                getLocation();
                handler.sendEmptyMessageDelayed(11, 20000);
                return true;
            }
        });
        handler.sendEmptyMessageDelayed(11, 20000);
    }

    private void getLocation() {
        disposable.dispose();
        disposable = polling.subscribe(locationData -> {
            LiveLocationPollingI liveLocationPollingI = weakReference.get();
            if (liveLocationPollingI != null) {
                // Any code other than 200 is treated as an ended session and reported as
                // emptyResult, not as an error.
                if (locationData.resultCode == 200) {
                    LatLng latLng = new LatLng(locationData.lat, locationData.lng);
                    liveLocationPollingI.onNewLocation(latLng, locationData.accuracy, locationData.path);
                } else {
                    liveLocationPollingI.emptyResult();
                }
            }
        }, e -> {
            LiveLocationPollingI liveLocationPollingI = weakReference.get();
            if (liveLocationPollingI != null) {
                liveLocationPollingI.onError();
            }
        });
    }


    interface LiveLocationPollingI {
        void onNewLocation(LatLng latLng, int accuracy, List<LatLng> path);

        void emptyResult();

        void onError();
    }
}
