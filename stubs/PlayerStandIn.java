/*
 * Stand-in for the desktop media player's web interface (the player itself is a Windows desktop
 * program). It serves the three pages the app reads, on 127.0.0.1 only, and keeps a player state
 * that the commands change; it plays nothing. Start it with the JDK's single-file launcher:
 *
 *     java stubs/PlayerStandIn.java [port] [folder]
 *
 * The port defaults to 13579, the folder to the current one. Each command prints one line.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PlayerStandIn {

    /**
     * Every file reports this same fixed length of 1 800 000 ms (30 minutes), whatever it holds,
     * while a real player reports the length of the media it has loaded.
     */
    private static final long DURATION = 30 * 60 * 1000;

    private static File root;
    private static File file;
    private static int state;        // 0 stopped, 1 paused, 2 playing
    private static int volume = 50;
    private static int muted;
    private static int subtitle;
    private static boolean fullscreen;
    private static long position;    // milliseconds, as of positionSince
    private static long positionSince;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 13579;
        root = new File(args.length > 1 ? args[1] : ".").getCanonicalFile();

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/variables.html", exchange -> reply(exchange, status()));
        server.createContext("/browser.html", exchange -> reply(exchange, browse(query(exchange))));
        server.createContext("/command.html", exchange -> reply(exchange, command(query(exchange))));
        server.start();
        System.out.println("Player stand-in on http://127.0.0.1:" + port + "/ serving " + root);
    }

    private static synchronized String status() {
        return "<html><body>"
                + "<p id=\"file\">" + (file == null ? "" : escape(file.getName())) + "</p>"
                + "<p id=\"state\">" + state + "</p>"
                + "<p id=\"positionstring\">" + time(position()) + "</p>"
                + "<p id=\"durationstring\">" + time(file == null ? 0 : DURATION) + "</p>"
                + "<p id=\"volumelevel\">" + volume + "</p>"
                + "<p id=\"muted\">" + muted + "</p>"
                + "</body></html>";
    }

    private static synchronized String browse(Map<String, String> query) throws IOException {
        File target = query.containsKey("path") ? new File(query.get("path")).getCanonicalFile() : root;
        if (target.isFile()) {
            open(target);
            System.out.println("open " + target + " -> " + describe());
            return status();
        }

        StringBuilder rows = new StringBuilder();
        // ".." leads up, but never above the folder that is served.
        if (!target.equals(root) && target.getPath().startsWith(root.getPath())) {
            rows.append(row(target.getParentFile(), ".."));
        }
        File[] entries = target.listFiles();
        entries = entries == null ? new File[0] : entries;
        Arrays.sort(entries);
        for (File entry : entries) {
            rows.append(row(entry, entry.getName()));
        }
        return "<html><body>"
                + "<table class=\"browser-table\"><tr><td>Location: " + escape(target.getPath()) + "</td></tr></table>"
                + "<table class=\"browser-table\"><tr><th>Name</th><th>Type</th></tr>" + rows + "</table>"
                + "</body></html>";
    }

    private static String row(File entry, String name) throws IOException {
        String link = "<a href=\"/browser.html?path=" + URLEncoder.encode(entry.getPath(), "UTF-8") + "\">" + escape(name) + "</a>";
        if (entry.isDirectory()) {
            return "<tr><td class=\"dirname\">" + link + "</td><td>Directory</td></tr>";
        }
        String extension = entry.getName().contains(".")
                ? entry.getName().substring(entry.getName().lastIndexOf('.') + 1).toLowerCase() : "";
        return "<tr class=\"" + escape(extension) + "\"><td>" + link + "</td><td>" + entry.length() + "</td></tr>";
    }

    private static synchronized String command(Map<String, String> query) throws IOException {
        int id = Integer.parseInt(query.getOrDefault("wm_command", "0").trim());
        String did;
        switch (id) {
            case 887: did = "play"; setState(file == null ? 0 : 2); break;
            case 888: did = "pause"; setState(file == null ? 0 : 1); break;
            case 889: did = "play/pause"; setState(file == null ? 0 : state == 2 ? 1 : 2); break;
            case 890: did = "stop"; setState(0); seek(0); break;
            case 899: did = "jump back small"; seek(position() - 5000); break;
            case 900: did = "jump forward small"; seek(position() + 5000); break;
            case 901: did = "jump back medium"; seek(position() - 20000); break;
            case 902: did = "jump forward medium"; seek(position() + 20000); break;
            case 903: did = "jump back large"; seek(position() - 60000); break;
            case 904: did = "jump forward large"; seek(position() + 60000); break;
            case 907: did = "volume up"; volume = Math.min(100, volume + 5); break;
            case 908: did = "volume down"; volume = Math.max(0, volume - 5); break;
            case 909: did = "mute"; muted = 1 - muted; break;
            case 921: did = "previous"; skip(-1); break;
            case 922: did = "next"; skip(1); break;
            case 830: did = "fullscreen"; fullscreen = !fullscreen; break;
            case 954: did = "next subtitle"; subtitle++; break;
            case -1: did = "seek"; seek(parseTime(query.getOrDefault("position", "00:00:00"))); break;
            case -2: did = "set volume"; volume = Math.max(0, Math.min(100, Integer.parseInt(query.getOrDefault("volume", "0").trim()))); break;
            default: did = "unknown";
        }
        String line = id + " " + did + " -> " + describe();
        System.out.println(line);
        return "<html><body>" + escape(line) + "</body></html>";
    }

    private static void open(File target) {
        file = target;
        seek(0);
        setState(2);
    }

    /** Opens the file before or after the current one in its folder. */
    private static void skip(int step) {
        if (file == null) {
            return;
        }
        File[] files = file.getParentFile().listFiles(File::isFile);
        Arrays.sort(files);
        int next = Arrays.asList(files).indexOf(file) + step;
        if (next >= 0 && next < files.length) {
            open(files[next]);
        }
    }

    private static long position() {
        long now = System.currentTimeMillis();
        return Math.min(DURATION, position + (state == 2 ? now - positionSince : 0));
    }

    private static void seek(long to) {
        position = Math.max(0, Math.min(file == null ? 0 : DURATION, to));
        positionSince = System.currentTimeMillis();
    }

    private static void setState(int newState) {
        seek(position());
        state = newState;
    }

    private static String describe() {
        return "file=" + (file == null ? "" : file.getName()) + " state=" + state + " position=" + time(position())
                + " volume=" + volume + " muted=" + muted + " subtitle=" + subtitle + " fullscreen=" + fullscreen;
    }

    private static String time(long millis) {
        long seconds = millis / 1000;
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private static long parseTime(String text) {
        String[] parts = text.trim().split(":");
        long seconds = 0;
        for (String part : parts) {
            seconds = seconds * 60 + Long.parseLong(part);
        }
        return seconds * 1000;
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> values = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                String key = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                values.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return values;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
