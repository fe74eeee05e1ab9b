/*
 * Drives RemoteConnectionService with FakePlayer and Host. The first test turns Wi-Fi off and on
 * with connectivity broadcasts and checks that the shown file stays fixed while Wi-Fi is off and
 * updates once it is back. The second test reads the foreground notification's title and its
 * actions, fires each action's saved intent at onStartCommand and checks the command the player
 * receives. It then checks that the middle action turns from Pause to Play when the status state
 * goes from 2 to 1. The FakePlayer rule starts the server before setUp starts the service.
 */
package com.dorlefen.playerremote.backgroundservice;

import android.app.Notification;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteConnectionServiceTest {

    @Rule
    public final FakePlayer player = new FakePlayer();
    private RemoteConnectionService service;

    @Before
    public void setUp() throws Exception {
        // Started for every test, so an activity built later binds to this same instance, whose
        // notifications the tests then read.
        service = Host.startService();
    }

    private String file(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.lblFileName)).getText().toString();
    }

    @Test
    public void losingWifiStopsTheStatusAndRegainingItStartsItAgain() throws Exception {
        player.status = FakePlayer.status(2, 50, 0, "first.mkv", "00:00:01", "00:10:00");
        Host.setWifi(true);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FakePlayer.await(() -> file(activity).equals("first.mkv"));

        Host.setWifi(false);
        // Host.setWifi only changes what Android reports; this broadcast is what tells the app
        // that connectivity changed.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        player.status = FakePlayer.status(2, 50, 0, "second.mkv", "00:00:01", "00:10:00");
        // About 1.5 seconds of looper turns, 150 of 10 ms each, while the player now serves
        // second.mkv; the label still reading first.mkv shows that no status arrived while Wi-Fi
        // was off.
        for (int i = 0; i < 150; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("first.mkv", file(activity));

        Host.setWifi(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // After the broadcast reports Wi-Fi again, the status changed during the outage is
        // expected to reach the screen.
        FakePlayer.await(() -> file(activity).equals("second.mkv"));
    }

    @Test
    public void notificationShowsTheFileAndItsActionsSendTheirCommands() throws Exception {
        player.status = FakePlayer.status(2, 50, 0, "movie.mkv", "00:00:01", "00:10:00");
        Host.setWifi(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        FakePlayer.await(() -> "movie.mkv".equals(notification().extras.getString(Notification.EXTRA_TITLE)));

        Notification.Action[] actions = notification().actions;
        assertEquals("Skip back", actions[0].title.toString());
        assertEquals("Pause", actions[1].title.toString());
        assertEquals("Skip forward", actions[2].title.toString());
        // Expected IDs, in the same order as the action titles checked above.
        String[] ids = {"921", "889", "922"};
        for (int i = 0; i < actions.length; i++) {
            Intent intent = shadowOf(actions[i].actionIntent).getSavedIntent();
            // Calls onStartCommand directly with the intent the PendingIntent would deliver; i + 1
            // gives each call a distinct start ID.
            service.onStartCommand(intent, 0, i + 1);
            assertEquals(ids[i], player.nextCommand());
        }

        // Changing the state from 2 to 1 should turn the middle action's title from Pause to Play.
        player.status = FakePlayer.status(1, 50, 0, "movie.mkv", "00:00:01", "00:10:00");
        FakePlayer.await(() -> "Play".equals(notification().actions[1].title.toString()));
    }

    private Notification notification() {
        // The notification last passed to startForeground, so each call sees the most recent
        // update.
        return shadowOf(service).getLastForegroundNotification();
    }
}
