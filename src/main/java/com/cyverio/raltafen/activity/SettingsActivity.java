/*
 * Shows the settings screen from its XML preferences and writes the app version name, version code
 * and environment name into the version entry's summary.
 */
package com.cyverio.raltafen.activity;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.cyverio.raltafen.R;
import com.raltafen.util.Utils;

public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.activity_settings);

        Preference version = findPreference("version_preference");

        // The summary puts the version name and code on one line and the environment name on the
        // next.
        version.setSummary(Utils.getAppVersionName() + " " + Utils.getAppVersionCode() + "\n" + Utils.getEnvironmentName());
    }
}
