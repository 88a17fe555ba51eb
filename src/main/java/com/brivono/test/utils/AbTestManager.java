/*
 * Runs a one-time random split on the very first launch. initABTest builds the singleton and, only
 * when AppUsageMonitor reports zero opens, draws a boolean, stores it through LocalDataHelper,
 * turns on long-click map when it is true, and records it as a user property. AppUsageMonitor.init
 * must run first, and this must run before onAppStart raises the open count.
 */
package com.brivono.test.utils;

import com.example.sharedlogic.util.LocalDataHelper;
import com.example.sharedlogic.util.SettingsWrapper;

import java.util.Random;

public class AbTestManager {
    private static AbTestManager instance;

    public static void initABTest() {
        instance = new AbTestManager();
        if (instance.shouldRunABTest()) {
            instance.initAbTest();
        }
    }

    public static AbTestManager getInstance() {
        return instance;
    }

    private AbTestManager() {

    }
    private boolean shouldRunABTest() {
        return AppUsageMonitor.getInstance().getOpenTimes()==0;
    }

    public boolean isAbTestRunning() {
        return LocalDataHelper.getIsABTestRunning();
    }

    public boolean isA() {
        return LocalDataHelper.getIfAbTestA();
    }

    private void initAbTest() {
        Random rnd = new Random();
        boolean result = rnd.nextBoolean();

        LocalDataHelper.setAbTestData(result);
        LocalDataHelper.setAbTestRunning();
        if (result) {
            SettingsWrapper.setLongClickPressMap(true);
        }
        AnalyticsWrapper.getAnalyticsWrapper().setUserProperty("ab_test_longclick_map", String.valueOf(result));
    }

}
