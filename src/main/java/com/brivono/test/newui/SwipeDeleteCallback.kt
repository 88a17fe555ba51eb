/*
 * Handles a left or right swipe on a place row by removing the row from the fragment's adapter and
 * the place from PlaceManager. It then shows an Undo snackbar anchored to dialogView. Undo adds
 * the place back, reinserts the row and clears the empty message. If the snackbar closes without
 * Undo, DismissCallback removes the place from all categories and updates the pinned widgets.
 */
package com.brivono.test.newui

import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.brivono.test.R
import com.brivono.test.places.PlaceManager

internal class SwipeDeleteCallback(
    private val fragment: PlacesFragment,
    private val dialogView: View
) :
    ItemTouchHelper.SimpleCallback(
        0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
    ) {
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Drag directions are 0 and onMove returns false, so rows cannot be reordered.
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.adapterPosition
        // A holder whose row is no longer bound to the adapter reports NO_POSITION and is ignored.
        if (position == RecyclerView.NO_POSITION) return
        val itemToDelete = fragment.placesAdapter!!.removeItem(position)
        // A null result means the adapter removed nothing, so no place is deleted and no snackbar
        // is shown.
        if (itemToDelete != null) {
            PlaceManager.getInstance().removePlace(itemToDelete.locationObject)
            val snackbar =
                Snackbar.make(dialogView, R.string.place_deleted, Snackbar.LENGTH_LONG)
            snackbar.setAction(R.string.undo) {
                val place = itemToDelete.locationObject
                if (place != null) {
                    PlaceManager.getInstance().addPlace(place)
                }
                fragment.placesAdapter!!.insertItem(itemToDelete)
                // The restored row means the list is no longer empty, so the message is cleared
                // directly.
                fragment.emptyMessageView.text = ""
            }
            snackbar.addCallback(DismissCallback(fragment, itemToDelete))
            snackbar.show()
        }
    }
}
