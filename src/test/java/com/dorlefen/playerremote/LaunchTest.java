/*
 * Checks what MainActivity does on launch. The first launch shows an intro dialog whose positive
 * button starts ServerManagementActivity and closes the dialog. A launch with
 * pref_key_is_first_launch set to false shows no intro, and its menu starts the file browser,
 * server management and settings screens. Each test starts the service first so that the
 * activity's bind finds a binder, and reads started activities through nextStarted.
 */
package com.dorlefen.playerremote;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.dorlefen.playerremote.ui.MainActivity;
import com.dorlefen.playerremote.ui.filebrowser.FileBrowserActivity;
import com.dorlefen.playerremote.ui.servermanagement.ServerManagementActivity;
import com.dorlefen.playerremote.ui.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchShowsIntroThatOpensServerManagement() {
        // Confirms the test runs under the app's own Application class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof RemoteApplication);
        Host.startService();
        // No preference is written beforehand, so pref_key_is_first_launch is absent and the intro
        // is expected to appear.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        DialogFragment intro = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("IntroDialogFragment");
        Dialog dialog = intro.getDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted work so that the click's activity start and the dialog's dismissal are
        // recorded before the asserts.
        ShadowLooper.idleMainLooper();

        assertEquals(ServerManagementActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void laterLaunchShowsNoIntroAndTheMenuOpensEachScreen() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_key_is_first_launch", false).commit();
        Host.startService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("IntroDialogFragment"));

        int[] items = {R.id.action_file_browser, R.id.action_server_management, R.id.action_settings};
        Class<?>[] screens = {FileBrowserActivity.class, ServerManagementActivity.class, SettingsActivity.class};
        // items and screens pair by index: each click must be handled, meaning clickMenuItem
        // returns true, and must start the matching screen next.
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(activity).clickMenuItem(items[i]));
            assertEquals(screens[i].getName(), nextStarted(activity).getComponent().getClassName());
        }
    }

    private static Intent nextStarted(MainActivity activity) {
        Intent intent;
        // Skips the service that the activity binds to on start.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }
}
