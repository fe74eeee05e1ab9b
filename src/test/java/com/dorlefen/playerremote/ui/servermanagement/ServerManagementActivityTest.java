/*
 * Robolectric tests that run ServerManagementActivity against a ServerDatabase on the application
 * context. Servers stored before open() appear as rows, and what the activity saves can be read
 * back. open() builds the activity and drains the main looper. rows() renders each row as "name
 * address : port". dialog() and rowAction() reach the add/edit dialog and each row's popup menu.
 * The tests cover validation and saving, editing and deleting, connecting through stored
 * preferences, the network scan marking and adding servers, and a scan that outlives its activity.
 */
package com.dorlefen.playerremote.ui.servermanagement;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlefen.playerremote.FakePlayer;
import com.dorlefen.playerremote.Host;
import com.dorlefen.playerremote.R;
import com.dorlefen.playerremote.database.ServerDatabase;
import com.dorlefen.playerremote.model.Server;
import com.dorlefen.playerremote.network.NetworkScanTask;
import com.dorlefen.playerremote.ui.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerManagementActivityTest {

    @Rule
    public final FakePlayer player = new FakePlayer();
    private ServerDatabase database;
    private ServerManagementActivity activity;

    @Before
    public void setUp() throws Exception {
        // This uses the same application context the activity gets, so both sides see the same
        // stored servers.
        database = new ServerDatabase(RuntimeEnvironment.getApplication());
        Host.startService();
    }

    private void open() {
        activity = Robolectric.buildActivity(ServerManagementActivity.class).setup().get();
        // This runs the main-thread work queued during setup, so the list is filled before a test
        // reads it.
        ShadowLooper.idleMainLooper();
    }

    private List<String> rows() {
        RecyclerView list = activity.findViewById(R.id.rvDevices);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.serverName) + " " + text(row, R.id.ipAddress) + text(row, R.id.port));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private AlertDialog dialog() {
        // A DialogFragment is shown through a fragment transaction that is committed later, so
        // without idling first the tag lookup would find nothing.
        ShadowLooper.idleMainLooper();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ServerDialogFragment");
        return (AlertDialog) fragment.getDialog();
    }

    private TextInputLayout field(AlertDialog dialog, int id, String text) {
        TextInputLayout layout = dialog.findViewById(id);
        layout.getEditText().setText(text);
        return layout;
    }

    /** Opens a row's overflow menu and picks connect (0), edit (1) or delete (2). */
    private void rowAction(int row, int action) {
        RecyclerView list = activity.findViewById(R.id.rvDevices);
        list.getChildAt(row).findViewById(R.id.serverOverflow).performClick();
        ShadowLooper.idleMainLooper();
        ListView items = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // This passes the item's view, its position and its id, the same values a real tap would
        // deliver to the list's click listener.
        items.performItemClick(items.getChildAt(action), action, items.getItemIdAtPosition(action));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search through the popup's view tree. It returns the first ListView found, or
     * null when the tree holds none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void addChecksEachFieldThenSavesAndListsTheServer() {
        open();
        activity.findViewById(R.id.fabAdd).performClick();
        AlertDialog dialog = dialog();
        // Each value breaks one rule: a name of only a blank, an address with three parts, and
        // port 80, which is below 1024.
        TextInputLayout name = field(dialog, R.id.dialog_txtServerName, " ");
        TextInputLayout address = field(dialog, R.id.dialog_txtIpAddress, "192.168.1");
        TextInputLayout port = field(dialog, R.id.dialog_txtPort, "80");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Enter a name", name.getError().toString());
        assertEquals("Enter an IPv4 address", address.getError().toString());
        assertEquals("Enter a port from 1024 to 65535", port.getError().toString());
        // The dialog is still showing, so an invalid entry keeps it open instead of closing it
        // with nothing saved.
        assertTrue(dialog.isShowing());
        assertTrue(database.getServers().isEmpty());

        field(dialog, R.id.dialog_txtServerName, "Desk");
        field(dialog, R.id.dialog_txtIpAddress, "127.0.0.7");
        field(dialog, R.id.dialog_txtPort, "13579");
        // The name error is already gone before the button is pressed again, so changing the
        // field's text clears its error.
        assertNull(name.getError());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new row is added through main-thread work, so the queue is drained before the list
        // is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, database.getServers().size());
        assertEquals("Desk", database.getServers().get(0).getName());
        assertEquals("[Desk 127.0.0.7 : 13579]", rows().toString());
    }

    @Test
    public void editUpdatesTheRowAndDeleteRemovesIt() {
        database.addServer(new Server("Desk", "127.0.0.7", "13579"));
        database.addServer(new Server("Laptop", "127.0.0.8", "13579"));
        open();
        // Rows follow insertion order, so row 1 is Laptop and action 1 opens its edit dialog.
        rowAction(1, 1);
        AlertDialog dialog = dialog();
        field(dialog, R.id.dialog_txtPort, "8080");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[Desk 127.0.0.7 : 13579, Laptop 127.0.0.8 : 8080]", rows().toString());
        assertEquals("8080", database.getServers().get(1).getPort());
        // The count stays at two and Laptop keeps index 1, so editing updates the stored server in
        // place instead of adding a copy.
        assertEquals(2, database.getServers().size());

        // Action 2 on row 0 removes Desk at once; the asserts that follow leave no room for a
        // confirmation step.
        rowAction(0, 2);
        assertEquals("[Laptop 127.0.0.8 : 8080]", rows().toString());
        assertEquals(1, database.getServers().size());
        assertEquals("Laptop", database.getServers().get(0).getName());
    }

    @Test
    public void connectStoresTheServerAndLaterCommandsGoThere() throws Exception {
        // This second player is not a rule, so the test starts it on loopback with port 0 (any
        // free port) and shuts it down itself. A command reaching it, not the rule's player,
        // proves the app uses the server it connected to.
        FakePlayer other = new FakePlayer();
        other.server.setDispatcher(other);
        other.server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        database.addServer(new Server("Other", "127.0.0.1", String.valueOf(other.server.getPort())));
        open();
        rowAction(0, 0);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Connecting stores the address and port under these preference keys, and a MainActivity
        // built afterwards reads them.
        assertEquals("127.0.0.1", preferences.getString("pref_key_ip_address", null));
        assertEquals(String.valueOf(other.server.getPort()), preferences.getString("pref_key_port", null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnPlayPause).performClick();
        // 889 is the id that PlayerStandIn handles as play/pause.
        assertEquals("889", other.nextCommand());
        other.server.shutdown();
    }

    @Test
    public void scanMarksListedServersThatAnswerAndAddsTheOthers() throws Exception {
        String port = String.valueOf(player.server.getPort());
        // Desk points at the rule's player, which answers. Old uses port 1, where the scan finds
        // no player.
        database.addServer(new Server("Desk", "127.0.0.1", port));
        database.addServer(new Server("Old", "127.0.0.1", "1"));
        Host.setWifi(true);
        open();
        // The status view is taken before the scan ends, and the same view is checked once the
        // scan has finished.
        final ImageView deskStatus = ((RecyclerView) activity.findViewById(R.id.rvDevices)).getChildAt(0).findViewById(R.id.serverStatus);
        final PorterDuffColorFilter active = new PorterDuffColorFilter(activity.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        // The progress bar turns INVISIBLE when the scan finishes, so this waits for the scan to
        // complete.
        FakePlayer.await(() -> activity.findViewById(R.id.prgScanStatus).getVisibility() == View.INVISIBLE);
        assertEquals(active, deskStatus.getColorFilter());
        ImageView oldStatus = ((RecyclerView) activity.findViewById(R.id.rvDevices)).getChildAt(1).findViewById(R.id.serverStatus);
        // A listed server that did not answer keeps a white tint, while one that answered gets the
        // accent colour.
        assertEquals(new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP), oldStatus.getColorFilter());
        // The only player that answered is already listed as Desk, so the scan adds no row.
        assertEquals(2, rows().size());

        // With Desk gone, the answering player is no longer listed, and the scan started by the
        // next open() adds it.
        database.deleteServer(database.getServers().get(0).getIndex());
        open();
        FakePlayer.await(() -> rows().contains("127.0.0.1 127.0.0.1 : " + port));
        // Old plus the newly found server make two rows.
        assertEquals(2, rows().size());
    }

    @Test
    public void scanMessagesAfterTheActivityIsGoneAreDropped() throws Exception {
        // Built directly, this activity never runs its lifecycle; the handler only needs an
        // instance to refer to.
        ServerManagementActivity closed = new ServerManagementActivity();
        ServerManagementActivity.ActivityHandler handler = new ServerManagementActivity.ActivityHandler(closed);
        WeakReference<ServerManagementActivity> gone = new WeakReference<>(closed);
        // Clearing the local leaves the handler as the only holder, so the activity can be
        // collected only if the handler holds it weakly.
        closed = null;
        // System.gc() is only a request, so this tries up to 50 times with 10 ms pauses, about
        // half a second in all.
        for (int i = 0; i < 50 && gone.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(gone.get());

        final NetworkScanTask scan = new NetworkScanTask(handler, "127.0.0.1", String.valueOf(player.server.getPort()));
        // The scan then sends its results to a handler whose activity has been collected, and the
        // test waits until the task reaches FINISHED.
        FakePlayer.await(() -> scan.getStatus() == AsyncTask.Status.FINISHED);
    }
}
