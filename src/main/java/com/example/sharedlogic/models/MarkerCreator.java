/*
 * Builds and caches map marker icons: one cache is keyed by place type code and the other by
 * custom marker data. initBitmaps must run before either getter, because both maps start null and
 * containsKey on null throws. Type icons come from drawable resources, and unknown codes get the
 * default marker. Custom markers are drawables rasterised into a bitmap chosen by colour. Calling
 * initBitmaps again replaces both maps and drops every cached icon.
 */
package com.example.sharedlogic.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.collection.ArrayMap;

import com.example.sharedlogic.R;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public class MarkerCreator {

    /**
     * Cache of type-code icons, shared by every caller; null until initBitmaps runs.
     */
    static ArrayMap<Integer, BitmapDescriptor> icons;
    /**
     * Cache of custom-marker icons, keyed by LocationCustomMarkerData equality (type plus
     * colorType).
     */
    static ArrayMap<LocationCustomMarkerData, BitmapDescriptor> iconsForData;

    /**
     * On a miss it generates the icon and stores it, so each type code is loaded only once per
     * initBitmaps.
     */
    public static BitmapDescriptor getBitmapForType(int type) {
        if (icons.containsKey(type)) {
            return icons.get(type);
        } else {
            BitmapDescriptor c = generateMapIcon(type);
            icons.put(type, c);
            return c;
        }

    }

    /**
     * Instances with equal type and colour share one cached icon. The context is used only on a
     * cache miss, to load the drawable.
     */
    public static BitmapDescriptor getBitmapForMarkerData(LocationCustomMarkerData type, Context context) {
        if (iconsForData.containsKey(type)) {
            return iconsForData.get(type);
        } else {
            BitmapDescriptor c = generateMapIcon(type, context);
            iconsForData.put(type, c);
            return c;
        }

    }

    public static void initBitmaps() {
        // The capacities are only initial sizes, and both maps grow as new keys arrive.
        icons = new ArrayMap<>(6);
        iconsForData = new ArrayMap<>(12);
    }


    private static BitmapDescriptor generateMapIcon(int type) {
        switch (type) {
            case PlacesTypes.HOME:
                return (BitmapDescriptorFactory.fromResource(R.drawable.ic_map_home));

            case PlacesTypes.SHOPPING:
                return BitmapDescriptorFactory.fromResource(R.drawable.ic_map_shopping);

            case PlacesTypes.SITE:
                return BitmapDescriptorFactory.fromResource(R.drawable.ic_map_site);

            case PlacesTypes.OTHER:
                return BitmapDescriptorFactory.fromResource(R.drawable.ic_map_other);
            case PlacesTypes.FOOD:
                return BitmapDescriptorFactory.fromResource(R.drawable.ic_map_food);
            default:
                // Any other code, including PlacesTypes.NONE for new places, gets the standard map
                // pin.
                return BitmapDescriptorFactory.defaultMarker();
        }

    }

    private static BitmapDescriptor generateMapIcon(LocationCustomMarkerData data, Context context) {


        int type = data.type;
        // Red is the starting choice, so an unmatched colorType such as the default 0 renders as a
        // red circle. Only colorType selects the drawable.
        Bitmap bitmap = getBitmap(R.drawable.marker_circle_red,context);
        switch (data.colorType) {
            case LocationCustomMarkerData.COLOR_BLUE:
                bitmap = getBitmap(R.drawable.marker_circle_blue,context);
                break;
            case LocationCustomMarkerData.COLOR_RED:
                bitmap = getBitmap(R.drawable.marker_circle_red,context);
                break;
            case LocationCustomMarkerData.COLOR_ORANGE:
                bitmap = getBitmap(R.drawable.marker_circle_orange,context);
                break;
            case LocationCustomMarkerData.COLOR_YELLOW:
                bitmap = getBitmap(R.drawable.marker_circle_yellow,context);
                break;
            case LocationCustomMarkerData.COLOR_GREEN:
                bitmap = getBitmap(R.drawable.marker_circle_green,context);
                break;
            case LocationCustomMarkerData.COLOR_PINK:
                bitmap = getBitmap(R.drawable.marker_circle_pink,context);
                break;
        }

        // Wraps the rendered bitmap. The result is cached by getBitmapForMarkerData.
        return BitmapDescriptorFactory.fromBitmap(bitmap);

    }


    /**
     * Rasterises the drawable at its intrinsic size into a new ARGB_8888 bitmap. A drawable
     * without an intrinsic size reports -1, and createBitmap rejects that size.
     */
    private static Bitmap getBitmap(int resource, Context context) {
        Drawable vectorDrawable = context.getResources().getDrawable(resource);

        Canvas canvas = new Canvas();
        // Create a bitmap
        Bitmap bm = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        // Create a canvas with the specified bitmap to draw into
        canvas.setBitmap(bm);
        // Set the bounds matching how you want to draw
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        // Draw the Drawable onto the canvas
        vectorDrawable.draw(canvas);
        return bm;
    }


}
