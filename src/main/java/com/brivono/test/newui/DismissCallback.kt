package com.brivono.test.newui

import com.google.android.material.snackbar.Snackbar
import com.brivono.test.places.PlaceManager
import com.brivono.test.ui.adapters.PlaceListAdapter.ItemPositions
import com.brivono.test.widget.PinnedItemsWidgetProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * After the snackbar closes without Undo, this removes the place from all categories and updates
 * the pinned widgets. It runs on the IO dispatcher outside the fragment's scope, so it also
 * completes after the fragment is destroyed.
 */
internal class DismissCallback(
    private val fragment: PlacesFragment,
    private val itemToDelete: ItemPositions
) : Snackbar.Callback() {
    override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
        super.onDismissed(transientBottomBar, event)
        if (event == DISMISS_EVENT_ACTION) return
        CoroutineScope(Dispatchers.IO).launch {
            val place = itemToDelete.locationObject
            if (place != null) {
                PlaceManager.getInstance().removePlaceFromAllCategories(place)
            }
            PinnedItemsWidgetProvider.updateWidgets()

        }
    }


}
