/*
 * Assigns SettingsFragment's settings field from the Provider held since construction, and
 * SettingsFragment.onCreate asks for this injection before it loads its preferences.
 */
package com.dorlefen.playerremote.ui.settings;

import com.dorlefen.playerremote.remote.Settings;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the settings field of SettingsFragment from the provider given at construction.
 */
public final class SettingsFragmentMembersInjector implements MembersInjector<SettingsFragment> {
    private final Provider<Settings> settingsProvider;

    public SettingsFragmentMembersInjector(Provider<Settings> settingsProvider) {
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
    }

    public static MembersInjector<SettingsFragment> create(Provider<Settings> settingsProvider) {
        return new SettingsFragmentMembersInjector(settingsProvider);
    }

    @Override
    public void injectMembers(SettingsFragment instance) {
        // A null fragment fails at once with a NullPointerException, before the provider is asked
        // for anything.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call asks the provider anew, so whether repeated injections share one Settings
        // depends on the provider passed in.
        instance.settings = settingsProvider.get();
    }
}
