package com.brivono.test;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The build's own job: Robolectric runs on the app's manifest and the resources that aapt compiled. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void manifestAndResourcesReachRobolectric() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.brivono.test", context.getPackageName());
        assertEquals("My Location", context.getString(R.string.app_name));
    }
}
