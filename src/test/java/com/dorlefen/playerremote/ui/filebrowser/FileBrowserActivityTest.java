/*
 * Robolectric tests that run FileBrowserActivity against the FakePlayer rule, which serves folder
 * listings from its listings map and keeps the app's requests in its requests queue. setUp stores
 * two listings and builds the activity. The helpers read the path label and the row texts from the
 * RecyclerView. awaitNames waits through FakePlayer.await until the rows show, because a listing
 * appears only after its request is answered. The tests cover icons per entry kind, opening a
 * folder, playing a file, keeping the path across recreation, search filtering, refresh and the up
 * arrow.
 */
package com.dorlefen.playerremote.ui.filebrowser;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlefen.playerremote.FakePlayer;
import com.dorlefen.playerremote.R;
import com.dorlefen.playerremote.ui.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dorlefen.playerremote.network.ResponseConverterFactoryTest.file;
import static com.dorlefen.playerremote.network.ResponseConverterFactoryTest.folder;
import static com.dorlefen.playerremote.network.ResponseConverterFactoryTest.listing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserActivityTest {

    @Rule
    public final FakePlayer player = new FakePlayer();
    private ActivityController<FileBrowserActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The empty key holds the folder the activity shows first, which is why the first test
        // expects the label "C:\". The folder and file arguments take a percent-encoded path
        // ("C%3A%5CMovies" decodes to C:\Movies), then the shown name, then for files the
        // extension.
        player.listings.put("", listing("C:\\", folder("C%3A%5CMovies", "Movies")
                + file("C%3A%5Csong.mp3", "song.mp3", "mp3") + file("C%3A%5Cclip.mkv", "clip.mkv", "mkv")
                + file("C%3A%5Cnotes.txt", "notes.txt", "txt")));
        // The "+" in the encoded path stands for the space in "my film.avi", so the play request
        // in the second test must carry the decoded path with the space.
        player.listings.put("C:\\Movies", listing("C:\\Movies\\", folder("C%3A%5C", "..")
                + file("C%3A%5CMovies%5Cmy+film.avi", "my film.avi", "avi")));
        // setup() takes the activity through create, start and resume, so the first listing
        // request is already sent when a test begins.
        controller = Robolectric.buildActivity(FileBrowserActivity.class).setup();
    }

    private String location() {
        return ((TextView) controller.get().findViewById(R.id.lblCurrentPath)).getText().toString();
    }

    /**
     * Only the child views the RecyclerView has attached are read, not the adapter's items, so a
     * row that is not laid out is not seen.
     */
    private List<View> rows() {
        RecyclerView list = controller.get().findViewById(R.id.rvBrowser);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (View row : rows()) {
            names.add(((TextView) row.findViewById(R.id.path)).getText().toString());
        }
        return names;
    }

    private void awaitNames(String... names) throws InterruptedException {
        FakePlayer.await(() -> names().equals(Arrays.asList(names)));
    }

    @Test
    public void listsTheDefaultFolderWithAnIconForEachKind() throws Exception {
        awaitNames("Movies", "song.mp3", "clip.mkv", "notes.txt");
        assertEquals("C:\\", location());
        // The order follows the rows: a folder, then mp3 with the audio icon, mkv with the movie
        // icon, and txt with the generic file icon.
        int[] icons = {R.drawable.ic_folder_white_36dp, R.drawable.ic_action_audiotrack_36dp,
                R.drawable.ic_movie_white_36dp, R.drawable.ic_action_insert_drive_file_36dp};
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = rows().get(i).findViewById(R.id.pathIcon);
            // The drawable's shadow reports the resource id it was inflated from, so the check is
            // on which icon resource each row chose.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void opensFoldersPlaysFilesAndKeepsThePathOnRotation() throws Exception {
        awaitNames("Movies", "song.mp3", "clip.mkv", "notes.txt");
        rows().get(0).performClick();
        // The ".." row from the stored listing comes first, so row 1 is the file.
        awaitNames("..", "my film.avi");
        assertEquals("C:\\Movies", location());

        rows().get(1).performClick();
        // The space comes back where the listing had "+", which shows the path is sent decoded.
        assertEquals("C:\\Movies\\my film.avi", player.requests.take().queryParameter("path"));

        // recreate() tears down and rebuilds the activity as on rotation. The label is read at
        // once, before any rows arrive, so it must come from saved state.
        controller.recreate();
        assertEquals("C:\\Movies", location());
        awaitNames("..", "my film.avi");
    }

    @Test
    public void searchFiltersAndRefreshReloads() throws Exception {
        awaitNames("Movies", "song.mp3", "clip.mkv", "notes.txt");
        Toolbar toolbar = controller.get().findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // "MO" in capitals still matches "Movies", so the filter ignores case. Passing false sets
        // the text without submitting it.
        search.setQuery("MO", false);
        awaitNames("Movies");
        search.setQuery("", false);
        awaitNames("Movies", "song.mp3", "clip.mkv", "notes.txt");

        // Once the default listing is replaced, only a new request can produce the shorter list,
        // so this proves refresh fetches again and does not reuse the old rows.
        player.listings.put("", listing("C:\\", folder("C%3A%5CMovies", "Movies")));
        shadowOf(controller.get()).clickMenuItem(R.id.action_refresh);
        awaitNames("Movies");
    }

    @Test
    public void upArrowLeadsToTheMainScreen() {
        // Android itself carries out the navigation up to the parent that the manifest names.
        assertTrue(shadowOf(controller.get()).clickMenuItem(android.R.id.home));
        // The parent class comes from the activity's parent declaration in the manifest, not from
        // code in the activity.
        assertEquals(MainActivity.class.getName(), controller.get().getParentActivityIntent().getComponent().getClassName());
    }
}
