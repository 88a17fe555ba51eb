/*
 * Keeps purchase and promotion state in shared preferences through PrefsHelper. A one-day promo
 * window is saved as an absolute expiry time and compared with the current clock. A one-shot alarm
 * six days ahead broadcasts to PromoBroadcast, and a stored flag stops it from being scheduled
 * again. The ad-removal status is an integer flag that the pro checks read.
 */
package com.brivono.test.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brivono.test.sync.CloudSyncManager;
import com.brivono.test.ui.PromoBroadcast;
import com.example.sharedlogic.util.PrefsHelper;

import java.util.Calendar;

public class BillingWrapper {

    public static final String TIME_LIMIT_PROMO = "promo_time_limit";
    private static final String HIDE_REMOVE_ADS = "hide_remove_ads";
    private static final String HAD_PROMOTION = "has_tried_promo";

    private static final long DAY_IN_MILLIS = 1000 * 60 * 60 * 24;

    /**
     * Returns false when no expiry was ever stored, because the default of 0 is always in the
     * past.
     */
    public static boolean isPromoEnabled() {
        long limit =  PrefsHelper.getInstance().getLong(TIME_LIMIT_PROMO, 0L);
        return System.currentTimeMillis() < limit;
    }

    public static void setPromoActive() {
        // A call at time T stores T + 86,400,000 ms, so calling again restarts the full day.
        long limit = System.currentTimeMillis() + DAY_IN_MILLIS;
        PrefsHelper.getInstance().store(TIME_LIMIT_PROMO, limit);
    }



    /**
     * Enabling also bumps the cloud account version and marks the analytics user as premium,
     * ignoring analytics errors; disabling only clears the flag.
     */
    public static synchronized void setRemoveAds(boolean newStatus) {
        if ( newStatus ) {
            CloudSyncManager.Companion.getInstance().changeAccountVer();
            PrefsHelper.getInstance().store("remove_ads", 1);
            try {
                AnalyticsWrapper.getAnalyticsWrapper().setUserProperty("user_type", "premium");
            } catch (Exception err) {
            }
        } else {
            PrefsHelper.getInstance().store("remove_ads", 0);
        }
    }

    public static void setPromoAlarm(Context context) {
        boolean hasTriedPromo = PrefsHelper.getInstance().getBoolean(HAD_PROMOTION, false);
        if ( hasTriedPromo ) {
            return;
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if ( am != null ) {
            try {
                // The flag is written before scheduling, so if scheduling throws, later calls
                // return early and the alarm is never set.
                PrefsHelper.getInstance().store(HAD_PROMOTION, true);
                Intent intent = new Intent(context, PromoBroadcast.class);
                intent.setAction("com.brivono.PROMO");
                Calendar when = Calendar.getInstance();
                when.add(Calendar.DAY_OF_MONTH,6);
                PendingIntent pi = PendingIntent.getBroadcast(context,242424,intent,PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // RTC does not wake the device, so the broadcast may arrive later than the six-day
                // mark.
                am.set(AlarmManager.RTC,when.getTimeInMillis(), pi);
            } catch ( Exception err ) {

            }
        }

    }

    /**
     * Any positive stored value counts as pro.
     */
    public static boolean isProVersion() {
        return PrefsHelper.getInstance().getInt("remove_ads",0) > 0;
    }

    public static boolean hasProFeaturesEnabled() {
        return isProVersion();
    }

    public static void setHeavyUser() {
        PrefsHelper.getInstance().store("heavy_user_app", true);
    }
}
