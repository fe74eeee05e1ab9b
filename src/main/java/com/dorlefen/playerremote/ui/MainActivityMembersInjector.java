/*
 * Fills MainActivity's package-private settings and remoteController fields from two Providers
 * under Dagger's MembersInjector contract. The create factory wires the providers in, and
 * injectMembers assigns both fields on the activity passed to it.
 */
package com.dorlefen.playerremote.ui;

import com.dorlefen.playerremote.remote.RemoteCommands;
import com.dorlefen.playerremote.remote.Settings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivityMembersInjector implements MembersInjector<MainActivity> {
  private final Provider<Settings> settingsProvider;

  private final Provider<RemoteCommands> remoteControllerProvider;

  public MainActivityMembersInjector(
      Provider<Settings> settingsProvider, Provider<RemoteCommands> remoteControllerProvider) {
    // These null checks run only when Java assertions are enabled.
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert remoteControllerProvider != null;
    this.remoteControllerProvider = remoteControllerProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<Settings> settingsProvider, Provider<RemoteCommands> remoteControllerProvider) {
    return new MainActivityMembersInjector(settingsProvider, remoteControllerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // A null activity fails at once with a clear message. Each call asks both providers for a
    // value, settings first.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.settings = settingsProvider.get();
    instance.remoteController = remoteControllerProvider.get();
  }
}
