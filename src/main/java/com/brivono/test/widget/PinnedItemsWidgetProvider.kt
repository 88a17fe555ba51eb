/*
 * Runs a home-screen widget that lists pinned places and opens navigation when a row is tapped.
 * onUpdate gives each widget a list backed by PinnedItemsWidgetService and a shared ACTION_NAV
 * broadcast template. Each row adds its latitude and longitude to that template, so a tap comes
 * back through onReceive to handleNavigation. handleNavigation picks a Waze, car-navigation or
 * Maps directions URI and starts a viewer for it. updateWidgets is the entry point other code uses
 * to refresh the list data and the widgets.
 */
package com.brivono.test.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews

import com.google.android.play.integrity.internal.gJS.Vlcv
import com.brivono.test.R
import com.brivono.test.ui.LocationTestApplication
import com.example.sharedlogic.util.SettingsWrapper

class PinnedItemsWidgetProvider : AppWidgetProvider() {

    /**
     * The Waze setting is checked first, then car auto-start, then the Maps fallback. For example,
     * lat 1.5 and lng 2.0 with both settings off gives a directions URL ending in
     * destination=1.5,2.0.
     */
    private fun getNavigationUri(lat: Double, lng: Double,): Uri {
        return if (SettingsWrapper.isWazeNavigation()) {
            Uri.parse("https://waze.com/ul?ll=" + lat + "," + lng + "&navigate=yes")
        } else if (SettingsWrapper.shouldAutoStartCarNav()) {
            Uri.parse("google.navigation:q=" + lat + "," + lng)
        } else {
            Uri.parse("https://www.google.com/maps/dir/?api=1&destination=$lat,$lng")
        }
    }

    private fun handleNavigation(context: Context, intent: Intent) {
        // If either extra is missing it defaults to 0.0, so a broadcast without coordinates
        // navigates to 0,0.
        val latitude = intent.getDoubleExtra(EXTRA_LATITUDE, 0.0)
        val longitude = intent.getDoubleExtra(EXTRA_LONGITUDE, 0.0)

        val uri = getNavigationUri(latitude, longitude)

        // NEW_TASK is required because the activity is started from a receiver context, not from
        // an activity.
        val mapIntent = Intent(Intent.ACTION_VIEW, uri).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(mapIntent)
        } catch (_: ActivityNotFoundException) {
            // Only in Waze mode does a missing handler lead to the Play Store page. Otherwise the
            // tap does nothing, and any other failure is just printed.
            if (SettingsWrapper.isWazeNavigation()) {
                openWazeInGooglePlay(context)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the Waze store listing. If no store app handles the link, the failure is printed and
     * ignored.
     */
    private fun openWazeInGooglePlay(context: Context) {
        val intent =
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateWidgetListView(context: Context, appWidgetId: Int): RemoteViews {
        val views = RemoteViews("com.brivono.test", R.layout.pinned_items_widget)
        val svcIntent = Intent(context, PinnedItemsWidgetService::class.java).apply {
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // Putting the intent's own URI form into its data makes intents for different widget
            // ids compare unequal, because extras alone do not. This keeps a separate adapter for
            // each widget.
            data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
        }
        views.setRemoteAdapter(R.id.listViewWidget, svcIntent)
        views.setEmptyView(R.id.listViewWidget, R.id.empty_view)

        // Rows supply only fill-in extras, so every click targets this provider with ACTION_NAV.
        val template = Intent(context, PinnedItemsWidgetProvider::class.java).apply {
            action = ACTION_NAV
        }

        // From Android S a PendingIntent must declare mutability, and it must be mutable so the
        // row fill-in extras can be merged in.
        val pendingIntentFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        // Request code 0 plus UPDATE_CURRENT means all widgets share one pending intent, and each
        // rebuild replaces it.
        val pendingTemplate = PendingIntent.getBroadcast(
            context, 0, template, pendingIntentFlags
        )
        views.setPendingIntentTemplate(R.id.listViewWidget, pendingTemplate)

        return views
    }

    override fun onReceive(context: Context, intent: Intent) {
        // super handles the standard widget broadcasts, including dispatch to onUpdate. ACTION_NAV
        // is handled after it.
        super.onReceive(context, intent)
        if (intent.action == ACTION_NAV) {
            handleNavigation(context, intent)
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        appWidgetIds.forEach { appWidgetId ->
            val views = updateWidgetListView(context, appWidgetId)
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    companion object {
        /**
         * These keys must match the extras PlaceListFactory puts into each row's fill-in intent.
         */
        const val ACTION_NAV = "com.brivono.test.widget.ACTION_NAV"
        const val EXTRA_LATITUDE = "extra_latitude"
        const val EXTRA_LONGITUDE = "extra_longitude"

        /**
         * Call this after the pinned items change. It first marks the list data as changed so each
         * factory reloads, then broadcasts to this provider with every current widget id. With no
         * widgets placed, the id array is empty.
         */
        fun updateWidgets() {
            val appContext = LocationTestApplication.app
            val intent = Intent(appContext.applicationContext, PinnedItemsWidgetProvider::class.java).apply {
                action = Vlcv.qOvswDZCkh
            }
            val appWidgetManager = AppWidgetManager.getInstance(appContext)
            val widgetIds = appWidgetManager.getAppWidgetIds(
                ComponentName(appContext, PinnedItemsWidgetProvider::class.java)
            )
            appWidgetManager.notifyAppWidgetViewDataChanged(widgetIds, R.id.listViewWidget)
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds)
            appContext.sendBroadcast(intent)
        }
    }
}
