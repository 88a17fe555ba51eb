package com.brivono.test.location.tracks

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.brivono.test.R

/**
 * The saved tracks screen. For now it shows its title; the track list comes with its own issue.
 */
class SavedTracksActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.saved_tracks)
        setContentView(TextView(this).apply { setText(R.string.saved_tracks) })
    }

    companion object {
        const val DISPLAY_LAST_ROUTE = "displayLastRoute"

        /**
         * With displayLastRoute set, the screen opens on the track that has just ended.
         */
        @JvmStatic
        fun getSavedTracksActivityIntent(context: Context?, displayLastRoute: Boolean): Intent {
            return Intent(context, SavedTracksActivity::class.java)
                .putExtra(DISPLAY_LAST_ROUTE, displayLastRoute)
        }
    }
}
