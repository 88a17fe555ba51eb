/*
 * Hosts one dialog: it reads the place from its intent, shows the edit dialog, and closes itself
 * once the place is saved.
 */
package com.brivono.test.newui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.brivono.test.places.PlaceManager
import com.brivono.test.utils.DialogHelper
import com.brivono.test.utils.MapConstants
import com.example.sharedlogic.models.LocationObject

/**
 * Opens the edit dialog of one saved place, given in its intent (the save-location notification's Edit), and stores
 * the edit.
 */
class EditPlaceActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val place = intent.getParcelableExtra<LocationObject>(MapConstants.EXTRA_LOCATION_OBJ)
        // Without a place there is nothing to edit, so the activity closes at once; a null place
        // passed to the intent builder ends here.
        if (place == null) {
            finish()
            return
        }
        DialogHelper.getPlaceEditDialog(this, place, object : DialogHelper.IPlaceIntefrace {
            override fun onPlaceSaved(place: LocationObject) {
                // The edited place is stored before the activity closes.
                PlaceManager.getInstance().savePlace(place)
                finish()
            }
        })
    }

    companion object {
        fun getIntentForPlaceActivity(context: Context, place: LocationObject?): Intent =
            Intent(context, EditPlaceActivity::class.java).putExtra(MapConstants.EXTRA_LOCATION_OBJ, place)
    }
}
