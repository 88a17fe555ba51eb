/*
 * Posts a promotional notification when this broadcast arrives, but only for users who have opened
 * the app at least three times, are not on the pro version and have no promo enabled yet. Before
 * posting it marks the promo active through BillingWrapper. On API 26 and later a notification
 * channel is registered first, and tapping the notification opens MapsMainActivity with an extra
 * flagging the promo.
 */
package com.brivono.test.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.brivono.test.R;
import com.brivono.test.utils.AppUsageMonitor;
import com.brivono.test.utils.BillingWrapper;

public class PromoBroadcast extends BroadcastReceiver {
    /**
     * onReceive never checks the intent's action, so any broadcast delivered here runs the same
     * logic.
     */
    public static final String PROMO_ACTION = "com.brivono.PROMO";
    /**
     * Set in onReceive before initChannels and showNotification, which both use it.
     */
    NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppUsageMonitor.getInstance().getOpenTimes() >= 3 && !BillingWrapper.isProVersion() && !BillingWrapper.isPromoEnabled()) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            BillingWrapper.setPromoActive();

            initChannels(context);

            showNotification(context);
        }
    }

    void initChannels(Context context) {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }

        NotificationChannel notificationChannel = new NotificationChannel("MyLocation_app", "My Location App", NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription("notifications related to the app");
        // Built with default importance and lowered to low before it is registered, so it is
        // registered as low.
        notificationChannel.setImportance(NotificationManager.IMPORTANCE_LOW);

        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    void showNotification(Context context) {
        notificationManager.notify(77888, createPromoNotification(context));
    }

    private Notification createPromoNotification(Context context) {
        // Same channel id as registered in initChannels; versions before API 26 ignore it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), "MyLocation_app");

        builder.setContentText(context.getString(R.string.limited_promo_text));
        builder.setContentTitle(context.getString(R.string.limited_promo_title));
        builder.setSmallIcon(R.drawable.ic_limited_promo);
        builder.setAutoCancel(true);

        Intent intent = new Intent(context, MapsMainActivity.class);
        intent.putExtra("limited_promo", true);
        // If the activity is already on top, it gets this intent instead of a new instance being
        // created.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));

        return builder.build();
    }

}
