/*
 * Counts app opens and distinct days of use and persists them through LocalDataHelper: init()
 * loads saved data or starts fresh, onAppStart updates and reports the counters, and onAppStop
 * saves them.
 */
package com.brivono.test.utils;

import com.example.sharedlogic.models.UsageData;
import com.example.sharedlogic.util.LocalDataHelper;

import java.util.Calendar;

import kotlin.experimental.strings.UsageEventNames;

public class UsageTracker {
    private static UsageTracker instance;

    UsageData data;

    private UsageTracker() {
        UsageData usageData = LocalDataHelper.getData();
        this.data = usageData;
        if (usageData == null) {
            this.data = new UsageData();
            this.data.startTime = System.currentTimeMillis();
        }
    }

    public static UsageTracker getInstance() {
        return instance;
    }

    public static void init() {
        instance = new UsageTracker();
    }

    public int getOpenTimes() {
        return this.data.timesUsed;
    }

    public boolean isFirstUse() {
        return this.data.timesUsed == 0;
    }

    public void onAppStart() {
        this.data.timesUsed++;
        AnalyticsEvents.sendUsageData(UsageEventNames.TIMES_OPENED, this.data.timesUsed);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Only the day of the month is compared, so if the last open was on the 5th and the next
        // is on the 5th of a later month, no new day is counted.
        if (this.data.lastDayUsed != day) {
            this.data.lastDayUsed = day;
            this.data.daysUsed++;
            AnalyticsEvents.sendUsageData("total_days_used_app", this.data.daysUsed);
            this.data.timesUsedInADay = 0;
            // The heavy-user check runs only on a new day, for example on day 4 with 11 opens.
            if (this.data.daysUsed >= 4 && this.data.timesUsed > 10) {
                BillingWrapper.setHeavyUser();
                return;
            }
            return;
        }
        this.data.timesUsedInADay++;
        AnalyticsEvents.sendUsageData("times_used_in_day", this.data.timesUsedInADay);
    }

    public void onAppStop() {
        // Counter changes made since the last call stay only in memory until this saves them.
        LocalDataHelper.setData(this.data);
    }
}
