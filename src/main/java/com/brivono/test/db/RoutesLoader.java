/*
 * Loads the stored route history as a list of tracks on a background thread, for a loader-managed
 * screen.
 */
package com.brivono.test.db;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.AsyncTaskLoader;

import com.brivono.test.location.tracks.Track;

import java.util.List;

public class RoutesLoader extends AsyncTaskLoader<List<Track>> {


    public RoutesLoader(@NonNull Context context) {
        super(context);
    }

    @Nullable
    @Override
    public List<Track> loadInBackground() {
        return TracksDBHelper.getRoutesHistory();
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // AsyncTaskLoader does not start loading on its own, so this reloads from the database
        // every time loading starts.
        forceLoad();
    }
}
