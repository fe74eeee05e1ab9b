package com.dorlefen.playerremote;

import android.preference.PreferenceManager;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The player's web interface faked on 127.0.0.1: serves a status page and listings set by the
 * test and records every command and file request, in order. As a rule it is started before each
 * test and shut down after it.
 */
public class FakePlayer extends Dispatcher implements TestRule {

    public final MockWebServer server = new MockWebServer();
    public final BlockingQueue<HttpUrl> requests = new LinkedBlockingQueue<>();
    /** Listing pages by the path query, "" for the default listing. */
    public final Map<String, String> listings = new ConcurrentHashMap<>();
    public volatile String status = status(0, 50, 0, "", "00:00:00", "00:00:00");

    /** Starts the server and points the app's address and port preferences at it. */
    public FakePlayer start() throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_key_is_first_launch", false)
                .putString("pref_key_ip_address", "127.0.0.1")
                .putString("pref_key_port", String.valueOf(server.getPort()))
                .commit();
        return this;
    }

    @Override
    public Statement apply(final Statement test, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                start();
                try {
                    test.evaluate();
                } finally {
                    server.shutdown();
                }
            }
        };
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        switch (url.encodedPath()) {
            case "/variables.html":
                return new MockResponse().setBody(status);
            case "/browser.html":
                String path = url.queryParameter("path");
                String listing = listings.get(path == null ? "" : path);
                if (listing != null) {
                    return new MockResponse().setBody(listing);
                }
                requests.add(url);
                return new MockResponse().setBody(status);
            default:
                requests.add(url);
                return new MockResponse().setBody("OK");
        }
    }

    /** The next command's ID, trimmed, with its argument if it has one (e.g. "-2 35"). */
    public String nextCommand() throws InterruptedException {
        HttpUrl url = requests.poll(5, TimeUnit.SECONDS);
        if (url == null) {
            return null;
        }
        String id = url.queryParameter("wm_command").trim();
        for (String name : new String[]{"volume", "position"}) {
            if (url.queryParameter(name) != null) {
                id += " " + url.queryParameter(name);
            }
        }
        return id;
    }

    public static String status(int state, int volume, int muted, String file, String position, String duration) {
        return "<html><body><p id=\"file\">" + file + "</p><p id=\"state\">" + state + "</p>"
                + "<p id=\"positionstring\">" + position + "</p><p id=\"durationstring\">" + duration + "</p>"
                + "<p id=\"volumelevel\">" + volume + "</p><p id=\"muted\">" + muted + "</p></body></html>";
    }

    /** Runs the main looper until the condition holds, as replies arrive on other threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in time");
        }
    }
}
