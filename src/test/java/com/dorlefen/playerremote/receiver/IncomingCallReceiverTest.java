/*
 * Sends phone-state broadcasts to the app and checks which commands reach FakePlayer under the
 * three call-behaviour preferences for ringing, answering and ending a call. setUp grants
 * READ_PHONE_STATE and starts the service. choose writes the preferences, and call sends a
 * broadcast and runs the main looper so that the receiver handles it before the next step.
 * Commands are read back in the order they arrive.
 */
package com.dorlefen.playerremote.receiver;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.dorlefen.playerremote.FakePlayer;
import com.dorlefen.playerremote.Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallReceiverTest {

    @Rule
    public final FakePlayer player = new FakePlayer();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Host.startService();
    }

    /**
     * commit writes synchronously, so the very next broadcast already sees the new choices.
     */
    private void choose(String ringing, String answer, String end) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_key_call_behaviour_ringing", ringing)
                .putString("pref_key_call_behaviour_answer", answer)
                .putString("pref_key_call_behaviour_end", end)
                .commit();
    }

    private void call(String state) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // A null state leaves EXTRA_STATE out of the intent entirely.
        if (state != null) {
            intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        }
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void eachCallStateRunsTheChosenCommand() throws Exception {
        choose("pause", "play", "mute");
        call(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals("888", player.nextCommand());
        call(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals("887", player.nextCommand());
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals("909", player.nextCommand());

        // "nothing" sends nothing, so the next command to arrive is the one after it.
        choose("nothing", "unmute", "pause");
        call(TelephonyManager.EXTRA_STATE_RINGING);
        call(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals("909", player.nextCommand());
    }

    @Test
    public void aCallWithoutStateOrChoiceIsLoggedAndSendsNothing() throws Exception {
        choose("pause", "play", "mute");
        // First a broadcast with no state, then a ringing broadcast whose preference has been
        // removed: each should log one error with a throwable under the Crashlytics tag and send
        // no command, so the mute (909) sent when the call goes idle is the first command to
        // arrive.
        call(null);
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("pref_key_call_behaviour_ringing").commit();
        call(TelephonyManager.EXTRA_STATE_RINGING);
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals("909", player.nextCommand());
        // Counts only log entries that carry a throwable, expecting one for each of the two failed
        // broadcasts.
        assertEquals(2, ShadowLog.getLogsForTag("Crashlytics").stream().filter(log -> log.throwable != null).count());
    }
}
