// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps SDK, play-services-maps), which needs the Google
// Play services app that this machine lacks. A marker image: a bitmap, a drawable resource (resolved against the map's
// context when drawn) or a default pin of a hue.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;
    private final float hue;
    private Bitmap resolved;

    BitmapDescriptor(Bitmap bitmap, int resourceId, float hue) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
        this.hue = hue;
    }

    /**
     * Not in the real API: the image as a bitmap, for the map's drawing; a resource that cannot be drawn falls back to the
     * default pin.
     */
    public synchronized Bitmap toBitmap(Context context) {
        if (resolved == null) {
            resolved = bitmap != null ? bitmap : render(context);
        }
        return resolved;
    }

    private Bitmap render(Context context) {
        if (resourceId != 0) {
            try {
                Drawable d = context.getDrawable(resourceId);
                int w = Math.max(1, d.getIntrinsicWidth());
                int h = Math.max(1, d.getIntrinsicHeight());
                Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                d.setBounds(0, 0, w, h);
                d.draw(new Canvas(b));
                return b;
            } catch (RuntimeException e) {
                // not a drawable: draw the default pin instead
            }
        }
        float density = context.getResources().getDisplayMetrics().density;
        int w = Math.round(22 * density);
        int h = Math.round(36 * density);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.HSVToColor(new float[]{hue, 0.9f, 0.9f}));
        c.drawCircle(w / 2f, w / 2f, w / 2f, p);
        p.setStrokeWidth(w / 5f);
        c.drawLine(w / 2f, w / 2f, w / 2f, h, p);
        return b;
    }
}
