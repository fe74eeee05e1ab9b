/*
 * Reads each setting from the app's default SharedPreferences, looking its key up in string
 * resources and falling back to a fixed default when the key is absent. Nothing is cached: every
 * getter fetches the preferences again, so a value saved elsewhere shows up on the next call. No
 * method here writes a value.
 */
package com.dorlefen.playerremote.remote.impl;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorlefen.playerremote.R;
import com.dorlefen.playerremote.remote.Settings;

public class PreferencesSettings implements Settings {
    private Application application;

    public PreferencesSettings(Application application) {
        this.application = application;
    }

    @Override
    public SharedPreferences getPreferences() {
        // Every getter goes through this and fetches the store keyed on the Application context.
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    @Override
    public boolean isFirstLaunch() {
        return getPreferences().getBoolean(application.getString(R.string.pref_key_is_first_launch), true);
    }

    @Override
    public String getIpAddress() {
        // The null default here and in getPort lets ServerUrlProviderImpl tell an unset value
        // apart and fall back to its own host and port.
        return getPreferences().getString(application.getString(R.string.pref_key_ip_address), null);
    }

    @Override
    public String getPort() {
        return getPreferences().getString(application.getString(R.string.pref_key_port), null);
    }

    @Override
    public boolean isUseHardwareVolumeKeys() {
        return getPreferences().getBoolean(application.getString(R.string.pref_key_use_hardware_volume_keys), true);
    }

    @Override
    public boolean isKeepScreenOn() {
        return getPreferences().getBoolean(application.getString(R.string.pref_key_keep_screen_on), false);
    }

    @Override
    public String getJumpDistance() {
        // The default "small" is one of the three values RemoteCommandsImpl's seek methods act on.
        return getPreferences().getString(application.getString(R.string.pref_key_jump_distance), "small");
    }

    @Override
    public String getRingingBehaviour() {
        return getPreferences().getString(application.getString(R.string.pref_key_call_behaviour_ringing), null);
    }

    @Override
    public String getAnswerBehaviour() {
        return getPreferences().getString(application.getString(R.string.pref_key_call_behaviour_answer), null);
    }

    @Override
    public String getEndBehaviour() {
        return getPreferences().getString(application.getString(R.string.pref_key_call_behaviour_end), null);
    }

    @Override
    public boolean isCallDeclinedBehaviour() {
        return getPreferences().getBoolean(application.getString(R.string.pref_key_call_behaviour_declined), false);
    }
}
