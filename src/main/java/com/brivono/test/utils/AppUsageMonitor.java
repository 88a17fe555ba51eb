/*
 * Keeps launch counts in a UsageData loaded through LocalDataHelper, or a fresh one with startTime
 * set when none is stored, and saves it back in onAppStop. init must run before getInstance, which
 * is null until then. onAppStart raises timesUsed and then counts either a new day or another use
 * within the same day, sending each figure to analytics.
 */
package com.brivono.test.utils;

import com.example.sharedlogic.models.UsageData;
import com.example.sharedlogic.util.LocalDataHelper;

import java.util.Calendar;

public class AppUsageMonitor {
    private static AppUsageMonitor instance;

    UsageData data;

    public static AppUsageMonitor getInstance() {
        return instance;
    }

    public boolean isFirstUse() {
        return data.timesUsed == 0;
    }

    private AppUsageMonitor() {
        data = LocalDataHelper.getData();
        if (data == null) {
            data = new UsageData();
            data.startTime = System.currentTimeMillis();
        }
    }

    public static void init() {
        instance = new AppUsageMonitor();
    }

    public void onAppStart() {
        data.timesUsed++;
        AnalyticsHelper.sendUsageData("times_total", data.timesUsed);

        int monthDay = getDayOfMonth();
        // Days are told apart only by day-of-month. The first launch of a day resets
        // timesUsedInADay to 0, so the third launch that day reports 2.
        if (data.lastDayUsed != monthDay) {
            data.lastDayUsed = monthDay;
            data.daysUsed++;
            AnalyticsHelper.sendUsageData("total_days_used_app", data.daysUsed);
            data.timesUsedInADay = 0;
            // Checked only on a day's first launch, e.g. the 11th launch falling on a 4th distinct
            // day calls setHeavyUser.
            if (data.daysUsed >= 4 &&
                    data.timesUsed > 10) {
                BillingWrapper.setHeavyUser();
            }
        } else {
            data.timesUsedInADay++;
            AnalyticsHelper.sendUsageData("times_used_in_day", data.timesUsedInADay);
        }
    }

    private int getDayOfMonth() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    public int getOpenTimes() {
        return data.timesUsed;
    }

    public void onAppStop() {
        LocalDataHelper.setData(data);
    }

}
