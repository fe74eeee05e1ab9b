/*
 * Read-only view of stored preferences: server host and port, volume-key and screen options, seek
 * jump size and call-handling choices.
 */
package com.dorlefen.playerremote.remote;

import android.content.SharedPreferences;

public interface Settings {
    SharedPreferences getPreferences();
    boolean isFirstLaunch();
    String getIpAddress();
    String getPort();
    boolean isUseHardwareVolumeKeys();
    boolean isKeepScreenOn();
    String getJumpDistance();
    String getRingingBehaviour();
    String getAnswerBehaviour();
    String getEndBehaviour();
    boolean isCallDeclinedBehaviour();
}
