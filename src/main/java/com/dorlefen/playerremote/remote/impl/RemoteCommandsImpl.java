/*
 * Sends each player command as an HTTP request through Retrofit PlayerApi clients built by an
 * injected ServiceFactory. Three clients are kept, one per factory method: playerService for
 * commands whose responses are dropped, libraryService for folder listings handed to the caller's
 * callback, and statusService whose getStatus call returns an Observable. The constructor and
 * refresh build the same three clients, so a client is rebuilt only when refresh is called; calls
 * made in between use the old ones. Each enqueue call returns at once and the request runs
 * asynchronously.
 */
package com.dorlefen.playerremote.remote.impl;

import okhttp3.ResponseBody;

import com.dorlefen.playerremote.api.PlayerApi;
import com.dorlefen.playerremote.di.AppComponentHolder;
import com.dorlefen.playerremote.model.DirectoryListing;
import com.dorlefen.playerremote.model.PlayerStatus;
import com.dorlefen.playerremote.network.ServiceFactory;
import com.dorlefen.playerremote.remote.RemoteCommands;

import javax.inject.Inject;

import rx.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RemoteCommandsImpl implements RemoteCommands {
    @Inject ServiceFactory service;

    private PlayerApi playerService;
    private PlayerApi libraryService;
    private PlayerApi statusService;

    public RemoteCommandsImpl() {
        // Injection fills service, so it must run before the create calls below, which would
        // otherwise dereference a null field.
        AppComponentHolder.getComponent().inject(this);

        playerService = service.create(PlayerApi.class);
        libraryService = service.createWithConverter(PlayerApi.class);
        statusService = service.createWithRxAdapter(PlayerApi.class);
    }

    /**
     * A new no-op callback per request; the response, including error statuses, and any network
     * failure are both discarded, so the command methods give callers no sign of success or
     * failure.
     */
    private Callback<ResponseBody> emptyCallback() {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {}

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {}
        };
    }

    @Override
    public void refresh() {
        // Replaces all three clients so later calls use whatever the factory now builds, in the
        // same order as the constructor.
        playerService = service.create(PlayerApi.class);
        libraryService = service.createWithConverter(PlayerApi.class);
        statusService = service.createWithRxAdapter(PlayerApi.class);
    }

    @Override
    public void setVolume(int volume) {
        playerService.setVolume(volume).enqueue(emptyCallback());
    }

    @Override
    public void playFile(String path) {
        playerService.playFile(path).enqueue(emptyCallback());
    }

    @Override
    public void browseFolder(String path, Callback<DirectoryListing> c) {
        // Unlike the commands, the caller's callback receives both the listing and any failure.
        libraryService.browseFolder(path).enqueue(c);
    }

    @Override
    public void browseDefaultFolder(Callback<DirectoryListing> c) {
        libraryService.browseDefaultFolder().enqueue(c);
    }

    @Override
    public Observable<PlayerStatus> getStatus() {
        // Returns the Observable without subscribing; the caller subscribes to it.
        return statusService.getStatus();
    }

    @Override
    public void seekForward(String jumpDistance) {
        // Matching is case-sensitive on the exact strings: a null argument throws
        // NullPointerException from the switch, and any other value, such as "Small", matches no
        // case and sends no request. With the settings default "small", seekForwardSmall is
        // queued.
        switch (jumpDistance) {
            case "small":
                playerService.seekForwardSmall().enqueue(emptyCallback());
                break;
            case "medium":
                playerService.seekForwardMedium().enqueue(emptyCallback());
                break;
            case "large":
                playerService.seekForwardLarge().enqueue(emptyCallback());
                break;
        }
    }

    @Override
    public void pause() {
        playerService.pause().enqueue(emptyCallback());
    }

    @Override
    public void seekBackward(String jumpDistance) {
        // Same mapping as seekForward, with the same null and unmatched-value behaviour.
        switch (jumpDistance) {
            case "small":
                playerService.seekBackwardSmall().enqueue(emptyCallback());
                break;
            case "medium":
                playerService.seekBackwardMedium().enqueue(emptyCallback());
                break;
            case "large":
                playerService.seekBackwardLarge().enqueue(emptyCallback());
                break;
        }
    }

    @Override
    public void play() {
        playerService.play().enqueue(emptyCallback());
    }

    @Override
    public void seekTo(String position) {
        playerService.seekTo(position).enqueue(emptyCallback());
    }

    @Override
    public void next() {
        playerService.next().enqueue(emptyCallback());
    }

    @Override
    public void previous() {
        playerService.previous().enqueue(emptyCallback());
    }

    @Override
    public void mute() {
        playerService.mute().enqueue(emptyCallback());
    }

    @Override
    public void volumeUp() {
        playerService.volumeUp().enqueue(emptyCallback());
    }

    @Override
    public void volumeDown() {
        playerService.volumeDown().enqueue(emptyCallback());
    }

    @Override
    public void stopPlayback() {
        playerService.stop().enqueue(emptyCallback());
    }

    @Override
    public void playPause() {
        playerService.togglePlayPause().enqueue(emptyCallback());
    }

    @Override
    public void toggleFullscreen() {
        playerService.toggleFullscreen().enqueue(emptyCallback());
    }

    @Override
    public void toggleSubtitles() {
        playerService.toggleSubtitles().enqueue(emptyCallback());
    }
}
