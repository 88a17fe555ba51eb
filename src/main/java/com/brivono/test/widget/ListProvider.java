/*
 * Supplies the rows of a home-screen collection widget that lists pinned places. onCreate and
 * onDataSetChanged reload the list from PlaceManager. getCount and getViewAt then read that list
 * by position. Each row gets a title, an optional description, a type icon from Utils and a
 * fill-in click intent. That intent carries a navigation URI chosen from the navigation settings.
 */
package com.brivono.test.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.google.android.gms.maps.model.LatLng;
import com.brivono.test.R;
import com.example.sharedlogic.models.LocationObject;
import com.brivono.test.places.PlaceManager;
import com.example.sharedlogic.util.SettingsWrapper;
import com.brivono.test.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * RemoteViewsFactory
 */

public class ListProvider implements RemoteViewsService.RemoteViewsFactory {

    private List<LocationObject> data = new ArrayList<>();
    private Context context = null;
    private int appWidgetId;

    public ListProvider(Context context, Intent intent) {
        this.context = context;
        // Falls back to 0 when the intent carries no widget id.
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
    }

    @Override
    public void onCreate() {
        data = PlaceManager.getInstance().getPinnedItems();
    }

    @Override
    public void onDataSetChanged() {
        // Swaps in a fresh list, so later getCount and getViewAt calls reflect the current pinned
        // items.
        data = PlaceManager.getInstance().getPinnedItems();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // We construct a remote views item based on our widget item xml file, and set the
        // text based on the position.
        RemoteViews rv = new RemoteViews("com.brivono.test", R.layout.place_list_item_widget);

        LocationObject object = data.get(position);
        rv.setTextViewText(R.id.title, object.name);
        // Visibility is set in both branches so each row's state depends only on its own item. A
        // null or empty description hides the content view.
        if (TextUtils.isEmpty(object.description)) {
            rv.setViewVisibility(R.id.content, View.GONE);
        } else {
            rv.setViewVisibility(R.id.content, View.VISIBLE);
            rv.setTextViewText(R.id.content, object.description);
        }
        // The framework merges this fill-in intent into the collection's pending-intent template,
        // adding the action and the "extra_coords" extra for the tapped row.
        Intent i = new Intent();
        i.setAction("navigate_action");

        Bundle bundle = new Bundle();
        bundle.putString("extra_coords", getNavigationString(object));
        i.putExtras(bundle);
        rv.setOnClickFillInIntent(R.id.address_layout, i);

        rv.setImageViewResource(R.id.icon, Utils.getListIconRes(object.type));

        return rv;
    }

    /**
     * The first navigation setting takes priority over car-navigation auto-start, and the plain
     * directions URL is the fallback. For latitude 52.52 and longitude 13.405 with only auto-start
     * on, this returns "google.navigation:q=52.52,13.405".
     */
    private String getNavigationString(LocationObject object) {
        LatLng position = object.getLocation();
        if (SettingsWrapper.isWazeNavigation()) {
            return "https://waze.com/ul?ll=" + position.latitude + "," + position.longitude + "&navigate=yes";
        } else if (SettingsWrapper.shouldAutoStartCarNav()) {
            return "google.navigation:q=" + position.latitude + "," + position.longitude;
        }

        return "https://www.google.com/maps/dir/?api=1&destination=" +
                position.latitude + "," + position.longitude;
    }

    @Override
    public RemoteViews getLoadingView() {
        // You can create a custom loading view (for instance when getViewAt() is slow.) If you
        // return null here, you will get the default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses the same layout, so there is one view type.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, and hasStableIds reports these ids as stable.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

}
