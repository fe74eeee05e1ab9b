/*
 * Reacts to phone call state broadcasts by sending the player a command chosen in user settings
 * for ringing, answered and ended calls. Its constructor fills the player and settings fields
 * through the app component. onReceive maps the state to a setting and hands the command string to
 * handleCommand.
 */
package com.dorlefen.playerremote.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.dorlefen.playerremote.di.AppComponentHolder;
import com.dorlefen.playerremote.remote.RemoteCommands;
import com.dorlefen.playerremote.remote.Settings;
import com.crashlytics.android.Crashlytics;

public class IncomingCallReceiver extends BroadcastReceiver {

    RemoteCommands player;

    Settings preferences;

    public IncomingCallReceiver() {
        AppComponentHolder.getComponent().inject(this);
    }

    private void handleCommand(String command) {
        // Unrecognised command strings match no case and do nothing; a null string throws
        // NullPointerException, which onReceive catches.
        switch(command) {
            // Each case calls the RemoteCommands method it names; the player only toggles mute, so
            // "mute" and "unmute" send the same command.
            case "pause":
                player.pause();
                break;
            case "play":
                player.play();
                break;
            case "mute":
            case "unmute":
                player.mute();
                break;
            case "nothing":
                // Do nothing on purpose
                break;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = null;
        try {
            state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            String action;
            // Offhook means the call was answered and idle that it ended; any other state returns
            // without a command.
            if(state.equals(TelephonyManager.EXTRA_STATE_RINGING))
                action = preferences.getRingingBehaviour();
            else if(state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
                action = preferences.getAnswerBehaviour();
            else if(state.equals(TelephonyManager.EXTRA_STATE_IDLE))
                action = preferences.getEndBehaviour();
            else
                return;

            handleCommand(action);
        } catch(NullPointerException ex) {
            // A missing state extra, missing settings or a null action all land here; the details
            // are logged and the broadcast is otherwise ignored.
            Crashlytics.log("IncomingCallBroadcastReceiver.onReceive() -> intent EXTRA_STATE: " + String.valueOf(state != null));
            Crashlytics.log("IncomingCallBroadcastReceiver.onReceive() -> sharedPreferenceService null or not: " + String.valueOf(preferences == null));
            Crashlytics.logException(ex);
        }
    }

}
