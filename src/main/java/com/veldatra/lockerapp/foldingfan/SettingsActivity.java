package com.veldatra.lockerapp.foldingfan;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Shows the switches for the swipe sound and vibration that the clock view reads.
 */
public final class SettingsActivity extends PreferenceActivity
{
    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
