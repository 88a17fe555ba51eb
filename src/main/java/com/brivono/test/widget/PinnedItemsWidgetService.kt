/*
 * Hands each list-adapter request a new PlaceListFactory, ignoring the request intent.
 */
package com.brivono.test.widget

import android.content.Intent
import android.widget.RemoteViewsService

class PinnedItemsWidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory = PlaceListFactory()
}
