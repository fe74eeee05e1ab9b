/*
 * Tests MainActivity against FakePlayer: the buttons and long presses, the jump distance
 * preference, volume from the seek bar and hardware keys, and how a status reply fills the screen
 * and lets the position bar seek. The FakePlayer rule points the app's address and port at the
 * local server and marks the first launch as done, so no intro appears. setUp starts the service
 * before each activity binds to it. Commands are read from the player in order, and nextCommand
 * returns null if none arrives within five seconds.
 */
package com.dorlefen.playerremote.ui;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlefen.playerremote.FakePlayer;
import com.dorlefen.playerremote.Host;
import com.dorlefen.playerremote.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final FakePlayer player = new FakePlayer();

    @Before
    public void setUp() throws Exception {
        Host.startService();
    }

    /**
     * Booleans are stored with putBoolean and every other value is cast to String, so only those
     * two types may be passed.
     */
    private void setPreference(String key, Object value) {
        android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else editor.putString(key, (String) value);
        editor.commit();
    }

    @Test
    public void eachButtonSendsItsCommand() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // buttons and ids pair by index; each click must send exactly one command, because
        // nextCommand takes one per button in order and an extra command would shift every later
        // assert.
        int[] buttons = {R.id.btnPlayPause, R.id.btnSkipBack, R.id.btnSkipForward, R.id.btnMuteUnmute,
                R.id.btnSubtitles, R.id.btnFullscreen, R.id.btnJumpBack, R.id.btnJumpForward};
        String[] ids = {"889", "921", "922", "909", "954", "830", "899", "900"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(ids[i], player.nextCommand());
        }
    }

    @Test
    public void jumpButtonsFollowTheJumpDistance() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Each row holds a distance setting followed by the IDs its back and forward jumps send;
        // with no setting, as in eachButtonSendsItsCommand, the jumps send 899 and 900.
        String[][] expected = {{"medium", "901", "902"}, {"large", "903", "904"}};
        for (String[] distance : expected) {
            setPreference("pref_key_jump_distance", distance[0]);
            // Pausing and resuming the same activity is expected to pick up the changed preference
            // without recreating it.
            controller.pause().resume();
            controller.get().findViewById(R.id.btnJumpBack).performClick();
            assertEquals(distance[1], player.nextCommand());
            controller.get().findViewById(R.id.btnJumpForward).performClick();
            assertEquals(distance[2], player.nextCommand());
        }
    }

    /**
     * Android gives a text toast of an app that targets SDK 28 a view, which the app measures;
     * Robolectric's toast has none, so this gives it one as Android would.
     */
    @Implements(Toast.class)
    public static class ToastWithView extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = ShadowToast.makeText(context, text, duration);
            TextView view = new TextView(context);
            view.setText(text);
            toast.setView(view);
            return toast;
        }
    }

    @Test
    @Config(shadows = ToastWithView.class)
    public void longPressShowsTheButtonsNameAndSendsNoCommand() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View subtitles = activity.findViewById(R.id.btnSubtitles);
        // A touch held past the long-press and tap timeouts and then released counts as a long
        // press; the looper is advanced by that sum so that the long-press check posted on the
        // down event fires.
        subtitles.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout(), TimeUnit.MILLISECONDS);
        subtitles.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
        assertEquals("Subtitles", ShadowToast.getTextOfLatestToast());
        // The long press must send nothing: no request may arrive within one second.
        assertNull(player.requests.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void volumeBarAndVolumeKeysSetTheVolume() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SeekBar volume = activity.findViewById(R.id.sbVolume);
        volume.setProgress(40);
        // The listener is called directly with fromUser true, the form a user's drag reports.
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 40, true);
        assertEquals("-2 40", player.nextCommand());

        // Each volume key moves the bar by 5 from where it last stood: 40 goes up to 45 and then
        // back down to 40.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals("-2 45", player.nextCommand());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals("-2 40", player.nextCommand());
    }

    @Test
    public void volumeKeysLeaveThePlayerAloneWhenTheSettingIsOff() throws Exception {
        setPreference("pref_key_use_hardware_volume_keys", false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the setting off, volume up must send nothing, so the first command seen is the
        // play/pause click, and the bar stays at its initial 0.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        activity.findViewById(R.id.btnPlayPause).performClick();
        assertEquals("889", player.nextCommand());
        assertEquals(0, ((SeekBar) activity.findViewById(R.id.sbVolume)).getProgress());
    }

    @Test
    public void statusRepliesShowOnScreenAndThePositionBarSeeks() throws Exception {
        // State 2 and muted 1 should select the play/pause and mute buttons; the later reply with
        // state 1 and muted 0 should deselect them.
        player.status = FakePlayer.status(2, 35, 1, "movie.mkv", "00:01:00", "00:10:00");
        // Wi-Fi is reported as connected before the activity starts, so that status replies reach
        // the screen.
        Host.setWifi(true);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView file = activity.findViewById(R.id.lblFileName);
        FakePlayer.await(() -> file.getText().toString().equals("movie.mkv"));

        assertEquals("35%", ((TextView) activity.findViewById(R.id.lblCurrentVolume)).getText().toString());
        assertEquals("00:01:00", ((TextView) activity.findViewById(R.id.lblCurrentPosition)).getText().toString());
        assertEquals("00:10:00", ((TextView) activity.findViewById(R.id.lblDuration)).getText().toString());
        assertTrue(activity.findViewById(R.id.btnPlayPause).isSelected());
        assertTrue(activity.findViewById(R.id.btnMuteUnmute).isSelected());
        assertEquals(35, ((SeekBar) activity.findViewById(R.id.sbVolume)).getProgress());
        SeekBar position = activity.findViewById(R.id.sbPosition);
        // The position bar counts milliseconds: 00:10:00 is 600000 and 00:01:00 is 60000.
        assertEquals(600000, position.getMax());
        assertEquals(60000, position.getProgress());

        // 90000 ms is 00:01:30, which is sent as the position argument of the seek command when
        // the drag stops.
        position.setProgress(90000);
        shadowOf(position).getOnSeekBarChangeListener().onStopTrackingTouch(position);
        assertEquals("-1 00:01:30", player.nextCommand());

        player.status = FakePlayer.status(1, 35, 0, "", "00:00:00", "00:00:00");
        // An empty file name is shown as "…"; waiting for it makes sure this reply has arrived
        // before the buttons are checked.
        FakePlayer.await(() -> file.getText().toString().equals("…"));
        assertFalse(activity.findViewById(R.id.btnPlayPause).isSelected());
        assertFalse(activity.findViewById(R.id.btnMuteUnmute).isSelected());
    }
}
