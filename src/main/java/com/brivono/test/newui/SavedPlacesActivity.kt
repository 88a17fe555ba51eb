package com.brivono.test.newui

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.brivono.test.R

/**
 * The saved places screen, opened from the map for request 128 with the current location as
 * extra "current_location". For now it shows its title; the place list comes with its own issue.
 */
class SavedPlacesActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.my_places)
        setContentView(TextView(this).apply { setText(R.string.my_places) })
    }
}
