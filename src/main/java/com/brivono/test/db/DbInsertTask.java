/*
 * Saves the current route's track to the database on a background thread.
 */
package com.brivono.test.db;

import android.os.AsyncTask;

import com.brivono.test.location.tracks.RoutesManager;

public class DbInsertTask extends AsyncTask<Void, Void, Void> {
    @Override
    protected Void doInBackground(Void... params) {
            RoutesManager.getInstance().saveRoute();
        return null;

    }
}
