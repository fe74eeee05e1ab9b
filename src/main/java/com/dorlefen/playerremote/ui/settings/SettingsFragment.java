package com.dorlefen.playerremote.ui.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.dorlefen.playerremote.R;
import com.dorlefen.playerremote.di.AppComponentHolder;
import com.dorlefen.playerremote.remote.Settings;

/**
 * Edits the default shared preferences, the same ones that Settings reads.
 */
public class SettingsFragment extends PreferenceFragment {

    /**
     * Package-private so SettingsFragmentMembersInjector can assign it.
     */
    Settings settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppComponentHolder.getComponent().inject(this);
        addPreferencesFromResource(R.xml.preferences);
    }
}
