/*
 * Robolectric tests of SettingsActivity with the FakePlayer rule receiving the player commands.
 * The first test checks the keys and order on the preference screen. It then taps preferences
 * through their list items, opens a MainActivity, and checks that the stored choices change its
 * window flags and the jump command it sends. The second test checks the up-arrow parent.
 */
package com.dorlefen.playerremote.ui.settings;

import android.app.AlertDialog;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ListView;

import com.dorlefen.playerremote.FakePlayer;
import com.dorlefen.playerremote.Host;
import com.dorlefen.playerremote.R;
import com.dorlefen.playerremote.ui.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Rule
    public final FakePlayer player = new FakePlayer();

    @Before
    public void setUp() throws Exception {
        Host.startService();
    }

    /** Taps the item with the given title in the settings list. */
    private static void tap(SettingsActivity settings, String title) {
        // android.R.id.list is the ListView that a platform preference screen fills with one item
        // per preference.
        ListView list = settings.findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // Each adapter item here is a Preference, so an item is matched by its title and not
            // by its position.
            if (title.equals(((android.preference.Preference) list.getItemAtPosition(i)).getTitle().toString())) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                // Idling lets the click's effect finish, such as saving the value or showing the
                // choice dialog, before the next step.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // A title that is not on the screen fails the test instead of being skipped.
        throw new AssertionError("no item " + title);
    }

    @Test
    public void changedSettingsChangeWhatTheMainScreenDoes() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // This uses the platform fragment manager, not the support one, because SettingsFragment
        // is found there and has a platform PreferenceScreen.
        SettingsFragment fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(R.id.settingsContainer);
        PreferenceScreen screen = fragment.getPreferenceScreen();
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            keys.add(screen.getPreference(i).getKey());
        }
        assertEquals("[pref_key_use_hardware_volume_keys, pref_key_keep_screen_on, pref_key_jump_distance, "
                + "pref_key_call_behaviour_ringing, pref_key_call_behaviour_answer, pref_key_call_behaviour_end, "
                + "pref_key_call_behaviour_declined]", keys.toString());

        // Tapping a two-state preference flips it. The window flag checked below shows that keep
        // screen on ends up set.
        tap(settings, "Keep screen on");
        tap(settings, "Volume keys set the player's volume");
        tap(settings, "Jump distance");
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picking index 2 in the jump distance dialog stores that choice, which is why the back
        // jump below sends 903.
        choices.performItemClick(choices.getChildAt(2), 2, choices.getItemIdAtPosition(2));
        ShadowLooper.idleMainLooper();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only the FLAG_KEEP_SCREEN_ON bit is tested, so other window flags do not affect the
        // result.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        main.findViewById(R.id.btnJumpBack).performClick();
        // 903 is the id that PlayerStandIn handles as jump back large, a jump of 60 000 ms.
        assertEquals("903", player.nextCommand());
    }

    @Test
    public void upArrowLeadsToTheMainScreen() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The parent comes from the manifest's declaration for the settings screen.
        assertEquals(MainActivity.class.getName(), settings.getParentActivityIntent().getComponent().getClassName());
    }
}
