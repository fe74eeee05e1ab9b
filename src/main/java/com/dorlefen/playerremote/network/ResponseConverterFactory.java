/*
 * Plugs HTML parsing into Retrofit so service methods can return PlayerStatus or DirectoryListing
 * directly. Retrofit asks responseBodyConverter for each return type. The two matching types get a
 * converter that reads the whole body as a string and parses it with Jsoup, and any other type is
 * declined.
 */
package com.dorlefen.playerremote.network;

import okhttp3.ResponseBody;

import com.dorlefen.playerremote.model.DirectoryListing;
import com.dorlefen.playerremote.model.FileEntry;
import com.dorlefen.playerremote.model.PlayerStatus;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class ResponseConverterFactory extends Converter.Factory {

    private ResponseConverterFactory() {
    }

    public static ResponseConverterFactory create() {
        return new ResponseConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if(type == PlayerStatus.class)
            return new PlayerStatusConverter();
        else if(type == DirectoryListing.class)
            return new DirectoryListingConverter();
        // Returning null lets Retrofit try the next registered converter factory for other types.
        return null;
    }

    private class PlayerStatusConverter implements Converter<ResponseBody, PlayerStatus> {

        @Override
        public PlayerStatus convert(ResponseBody value) throws IOException {
            return parseBody(value);
        }

        public PlayerStatus parseBody(ResponseBody value) throws IOException {
            return parseStatus(value.string());
        }

        private PlayerStatus parseStatus(String value) {
            if(value == null)
                return null;

            Document parsedResponse = Jsoup.parse(value);
            if(parsedResponse == null)
                return null;

            PlayerStatus playerStatus = new PlayerStatus();

            // Each field is read from the text of the element with the matching id; the first
            // three are parsed as integers.
            playerStatus.state = Integer.parseInt(parsedResponse.body().getElementById("state").text());
            playerStatus.volume = Integer.parseInt(parsedResponse.body().getElementById("volumelevel").text());
            playerStatus.muted = Integer.parseInt(parsedResponse.body().getElementById("muted").text());
            playerStatus.duration = parsedResponse.body().getElementById("durationstring").text();
            playerStatus.position = parsedResponse.body().getElementById("positionstring").text();
            playerStatus.file = parsedResponse.body().getElementById("file").text();

            return playerStatus;
        }

    }

    private class DirectoryListingConverter implements Converter<ResponseBody, DirectoryListing> {

        @Override
        public DirectoryListing convert(ResponseBody value) throws IOException {
            return parseBody(value);
        }

        public DirectoryListing parseBody(ResponseBody value) throws IOException {
            return parseDirectory(value.string());
        }

        private DirectoryListing parseDirectory(String value) {
            if(value == null)
                return null;

            Document parsedResponse = Jsoup.parse(value);
            if(parsedResponse == null)
                return null;

            // The first browser-table holds the location row; its text minus the Location: prefix
            // is the current folder path.
            String path = parsedResponse.select("table[class=browser-table]").first().select("tr").text().replace("Location: ", "");
            // A single trailing backslash is dropped except on a drive root, e.g. C:\Videos\
            // becomes C:\Videos, while C:\ and a lone \ are kept.
            if(path.length() > 1 && !path.endsWith(":\\") && path.endsWith("\\"))
                path = path.substring(0, path.length() - 1);

            // Rows come from the last browser-table, which is the same table as above when the
            // page has only one.
            Element entries = parsedResponse.select("table[class=browser-table]").last();
            List<FileEntry> directories = new ArrayList<>();
            for(Element row : entries.select("tr")) {
                Element element = row.select("a[href]").first();
                // Rows with no link produce no entry.
                if(element == null)
                    continue;

                FileEntry entry = new FileEntry();
                // Keeps everything after ?path=, e.g. an href ending ?path=D:\a.mkv gives
                // D:\a.mkv.
                entry.path = element.attr("href").substring(element.attr("href").indexOf("?path=") + 6, element.attr("href").length());
                entry.name = element.text();
                // The row's class attribute serves as the extension, and a link whose parent has
                // class dirname marks a folder.
                entry.extension = row.className();
                entry.directory = element.parent().className().equals("dirname");
                directories.add(entry);
            }

            DirectoryListing listing = new DirectoryListing();
            listing.entries = directories;
            listing.path = path;

            return listing;
        }

    }

}
