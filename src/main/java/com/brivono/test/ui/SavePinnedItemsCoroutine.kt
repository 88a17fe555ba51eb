/*
 * Saves pinned items through PlaceManager, then asks the widget provider to refresh.
 */
package com.brivono.test.ui

import com.brivono.test.places.PlaceManager
import com.brivono.test.widget.PinnedItemsWidgetProvider

fun savePinnedItems() {
    PlaceManager.getInstance().savePinnedItems()
    PinnedItemsWidgetProvider.updateWidgets()
}
