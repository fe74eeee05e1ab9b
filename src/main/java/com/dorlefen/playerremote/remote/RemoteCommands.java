/*
 * Interface the app uses to drive a media player remotely: playback, seeking, volume and display
 * toggles, folder browsing that reports through a Retrofit callback, and a status stream returned
 * as an RxJava Observable.
 */
package com.dorlefen.playerremote.remote;

import com.dorlefen.playerremote.model.DirectoryListing;

import rx.Observable;

import com.dorlefen.playerremote.model.PlayerStatus;

import retrofit2.Callback;

/**
 * Fire-and-forget commands to the media player; only browseFolder, browseDefaultFolder and getStatus
 * return results.
 */
public interface RemoteCommands {
    /**
     * Lets an implementation rebuild its connections; RemoteCommandsImpl recreates all its API
     * clients here.
     */
    void refresh();
    void setVolume(int percent);
    void playFile(String filename);
    void browseFolder(String folderPath, Callback<DirectoryListing> callback);
    void browseDefaultFolder(Callback<DirectoryListing> callback);
    Observable<PlayerStatus> getStatus();
    /**
     * RemoteCommandsImpl acts only on "small", "medium" or "large" here.
     */
    void seekForward(String jumpDistance);
    void pause();
    void seekBackward(String jumpDistance);
    void play();
    void seekTo(String position);
    void next();
    void previous();
    void mute();
    void volumeUp();
    void volumeDown();
    void stopPlayback();
    void playPause();
    void toggleFullscreen();
    void toggleSubtitles();
}
