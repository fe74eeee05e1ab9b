/*
 * Passes HTML built by these helpers and by FakePlayer.status through ResponseConverterFactory,
 * then checks the fields parsed into PlayerStatus and DirectoryListing. It also checks that the
 * factory offers no converter for other types. A listing page has a first table holding the
 * Location cell and a second table whose rows are folders, marked by a dirname cell, or files,
 * marked by their extension as the row class. The helpers are public and static, so other tests
 * can build the same pages.
 */
package com.dorlefen.playerremote.network;

import com.dorlefen.playerremote.FakePlayer;
import com.dorlefen.playerremote.model.DirectoryListing;
import com.dorlefen.playerremote.model.PlayerStatus;

import org.junit.Test;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ResponseConverterFactoryTest {

    public static String listing(String location, String rows) {
        return "<html><body><table class=\"browser-table\"><tr><td>Location: " + location + "</td></tr></table>"
                + "<table class=\"browser-table\"><tr><th>Name</th><th>Type</th></tr>" + rows + "</table></body></html>";
    }

    public static String folder(String path, String name) {
        return "<tr><td class=\"dirname\"><a href=\"/browser.html?path=" + path + "\">" + name + "</a></td><td>Directory</td></tr>";
    }

    /**
     * The extension goes into the row's class attribute and comes back as the entry's extension;
     * the second cell holds a size rather than a folder's "Directory".
     */
    public static String file(String path, String name, String extension) {
        return "<tr class=\"" + extension + "\"><td><a href=\"/browser.html?path=" + path + "\">" + name + "</a></td><td>1 MB</td></tr>";
    }

    @SuppressWarnings("unchecked")
    private static <T> T convert(Type type, String html) throws IOException {
        // Retrofit is passed as null, so the factory has to build these converters without it;
        // each call also creates a fresh factory.
        return (T) ResponseConverterFactory.create().responseBodyConverter(type, new Annotation[0], null)
                .convert(ResponseBody.create(MediaType.parse("text/html"), html));
    }

    @Test
    public void readsTheStatusPage() throws Exception {
        PlayerStatus status = convert(PlayerStatus.class, FakePlayer.status(2, 35, 1, "movie.mkv", "00:01:00", "01:30:00"));
        assertEquals(2, status.state);
        assertEquals(35, status.volume);
        assertEquals(1, status.muted);
        assertEquals("movie.mkv", status.file);
        assertEquals("00:01:00", status.position);
        assertEquals("01:30:00", status.duration);
    }

    @Test
    public void readsAListingOfFoldersAndFiles() throws Exception {
        DirectoryListing listing = convert(DirectoryListing.class, listing("C:\\Videos\\Series\\",
                folder("C%3A%5CVideos", "..") + file("C%3A%5CVideos%5CSeries%5Cpilot.mkv", "pilot.mkv", "mkv")));
        // The location's trailing backslash is dropped: "C:\Videos\Series\" becomes
        // "C:\Videos\Series".
        assertEquals("C:\\Videos\\Series", listing.path);
        assertEquals(2, listing.entries.size());
        // Entry paths stay URL-encoded exactly as they appear in the href, while names are the
        // link text, here "..".
        assertEquals("C%3A%5CVideos", listing.entries.get(0).path);
        assertEquals("..", listing.entries.get(0).name);
        assertTrue(listing.entries.get(0).directory);
        assertEquals("C%3A%5CVideos%5CSeries%5Cpilot.mkv", listing.entries.get(1).path);
        assertEquals("pilot.mkv", listing.entries.get(1).name);
        assertEquals("mkv", listing.entries.get(1).extension);
        assertFalse(listing.entries.get(1).directory);
    }

    @Test
    public void keepsTheBackslashOfRoots() throws Exception {
        // Unlike a deeper path, a root keeps its only backslash: "C:\" and "\" both come back
        // unchanged, and a listing with no rows is accepted.
        assertEquals("C:\\", ((DirectoryListing) convert(DirectoryListing.class, listing("C:\\", ""))).path);
        assertEquals("\\", ((DirectoryListing) convert(DirectoryListing.class, listing("\\", ""))).path);
    }

    @Test
    public void leavesOtherTypesToOtherConverters() {
        // Returning null tells Retrofit to try the next converter factory, so String bodies are
        // left to another converter.
        assertNull(ResponseConverterFactory.create().responseBodyConverter(String.class, new Annotation[0], null));
    }
}
