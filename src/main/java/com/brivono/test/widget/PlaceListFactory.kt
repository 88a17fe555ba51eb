/*
 * Supplies the widget list rows from the pinned items held by LocalDataHelper. onDataSetChanged
 * replaces the data snapshot, and getCount and getViewAt read only that snapshot. Each row shows
 * name, optional description and a type icon. Each row carries a fill-in intent with its
 * coordinates for the provider's ACTION_NAV template.
 */
package com.brivono.test.widget

import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import com.brivono.test.R
import com.example.sharedlogic.models.LocationObject
import com.example.sharedlogic.util.LocalDataHelper
import com.brivono.test.utils.Utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class PlaceListFactory : RemoteViewsService.RemoteViewsFactory {

    private var data: List<LocationObject> = emptyList()

    override fun onCreate() {
        // Empty implementation
    }

    override fun onDataSetChanged() {
        // Blocks until the IO load finishes, so getCount and getViewAt see the new list as soon as
        // this returns.
        runBlocking {
            data = withContext(Dispatchers.IO) {
                LocalDataHelper.getPinnedItems()
            }
        }
    }

    override fun onDestroy() {
        // Empty implementation
    }

    override fun getCount(): Int = data.size

    override fun getViewAt(position: Int): RemoteViews {
        // The position comes from the framework within 0 until getCount. The list changes only in
        // onDataSetChanged.
        val item = data[position]
        val views = RemoteViews("com.brivono.test", R.layout.place_list_item_widget).apply {
            setTextViewText(R.id.title, item.name)
            // A null or empty description hides the content line instead of leaving a blank row.
            setViewVisibility(R.id.content, if (item.description.isNullOrEmpty()) View.GONE else View.VISIBLE)
            setTextViewText(R.id.content, item.description)

            // These extras are merged into the provider's ACTION_NAV template: the row's latitude
            // and longitude.
            val fillInIntent = Intent().apply {
                putExtra(PinnedItemsWidgetProvider.EXTRA_LATITUDE, item.location.latitude)
                putExtra(PinnedItemsWidgetProvider.EXTRA_LONGITUDE, item.location.longitude)
            }
            // Only taps on address_layout trigger navigation.
            setOnClickFillInIntent(R.id.address_layout, fillInIntent)
        }
        views.setImageViewResource(
            R.id.icon,
            Utils.getListIconRes(item.type)
        )
        return views
    }

    /**
     * Returning null keeps the default loading view.
     */
    override fun getLoadingView(): RemoteViews? = null

    override fun getViewTypeCount(): Int = 1

    /**
     * Each id is simply the row position.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun hasStableIds(): Boolean = true
}
