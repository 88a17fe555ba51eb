/*
 * Shows the preference screen from the preferences XML and turns its location entry into a link to
 * the system location settings.
 */
package com.brivono.test.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.brivono.test.R;

public class OldSettingsActivity extends PreferenceActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);
        // The key must exist in that XML. Returning true below marks the click as handled.
        Preference locationSettings = findPreference("open_settings_location");
        locationSettings.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent viewIntent =
                        new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                startActivity(viewIntent);
                return true;
            }
        });
    }
}
