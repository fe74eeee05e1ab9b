/*
 * Retrofit declaration of the player's web interface. Status polling, folder browsing, opening a
 * file and numbered playback commands are all GET requests on paths relative to the Retrofit base
 * URL. Only getStatus is reactive and returns an RxJava Observable. Every other method returns a
 * Call that sends nothing until the caller executes or enqueues it.
 */
package com.dorlefen.playerremote.api;

import com.dorlefen.playerremote.model.DirectoryListing;
import com.dorlefen.playerremote.model.PlayerStatus;

import okhttp3.ResponseBody;

import rx.Observable;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PlayerApi {

    @GET("variables.html")
    Observable<PlayerStatus> getStatus();

    @GET("browser.html")
    Call<DirectoryListing> browseDefaultFolder();

    /**
     * With encoded = true Retrofit inserts the path exactly as given, so callers must pass it
     * already percent-encoded; a raw space or ampersand would break the query.
     */
    @GET("browser.html")
    Call<DirectoryListing> browseFolder(@Query(value = "path", encoded = true) String filePath);

    /**
     * Uses the same endpoint and parameter as browseFolder, but keeps the response as a raw body
     * instead of converting it to a DirectoryListing.
     */
    @GET("browser.html")
    Call<ResponseBody> playFile(@Query(value = "path", encoded = true) String filePath);

    @GET("command.html?wm_command=889")
    Call<ResponseBody> togglePlayPause();

    /**
     * Unlike the path parameters, position is percent-encoded by Retrofit as an ordinary query
     * value and is appended after the fixed command value.
     */
    @GET("command.html?wm_command=-1")
    Call<ResponseBody> seekTo(@Query(value = "position") String position);

    @GET("command.html?wm_command=887")
    Call<ResponseBody> play();

    @GET("command.html?wm_command=888")
    Call<ResponseBody> pause();

    @GET("command.html?wm_command=899")
    Call<ResponseBody> seekBackwardSmall();

    @GET("command.html?wm_command=901")
    Call<ResponseBody> seekBackwardMedium();

    @GET("command.html?wm_command=903")
    Call<ResponseBody> seekBackwardLarge();

    @GET("command.html?wm_command=900")
    Call<ResponseBody> seekForwardSmall();

    @GET("command.html?wm_command=902")
    Call<ResponseBody> seekForwardMedium();

    @GET("command.html?wm_command=904")
    Call<ResponseBody> seekForwardLarge();

    @GET("command.html?wm_command=921")
    Call<ResponseBody> previous();

    @GET("command.html?wm_command=922")
    Call<ResponseBody> next();

    @GET("command.html?wm_command=909 ")
    Call<ResponseBody> mute();

    @GET("command.html?wm_command=830 ")
    Call<ResponseBody> toggleFullscreen();

    @GET("command.html?wm_command=954")
    Call<ResponseBody> toggleSubtitles();

    @GET("command.html?wm_command=890")
    Call<ResponseBody> stop();

    @GET("command.html?wm_command=907")
    Call<ResponseBody> volumeUp();

    @GET("command.html?wm_command=908")
    Call<ResponseBody> volumeDown();

    /**
     * The volume is appended as its decimal text, e.g. setVolume(50) requests
     * command.html?wm_command=-2&volume=50.
     */
    @GET("command.html?wm_command=-2")
    Call<ResponseBody> setVolume(@Query(value = "volume") int volume);

}
