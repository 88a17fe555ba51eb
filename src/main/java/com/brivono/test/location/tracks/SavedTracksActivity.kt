package com.brivono.test.location.tracks

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.brivono.test.R

/**
 * The saved tracks screen, opened from the drawer's "My tracks" and, with displayLastRoute, after a tracked
 * route ends.
 */
class SavedTracksActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.saved_tracks_activity)
    }

    companion object {
        const val DISPLAY_LAST_ROUTE = "displayLastRoute"

        @JvmStatic
        fun getSavedTracksActivityIntent(context: Context?, displayLastRoute: Boolean): Intent =
            Intent(context, SavedTracksActivity::class.java).putExtra(DISPLAY_LAST_ROUTE, displayLastRoute)
    }
}
