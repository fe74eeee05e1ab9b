/*
 * Dagger MembersInjector that sets the settings field of a ServerUrlProviderImpl from a Settings
 * provider, fetched anew on each injectMembers call. The constructor's assert checks the provider
 * only when assertions are enabled; a null instance throws NullPointerException.
 */
package com.dorlefen.playerremote.remote.impl;

import com.dorlefen.playerremote.remote.Settings;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class ServerUrlProviderInjector implements MembersInjector<ServerUrlProviderImpl> {
  private final Provider<Settings> settingsProvider;

  public ServerUrlProviderInjector(Provider<Settings> settingsProvider) {
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public void injectMembers(ServerUrlProviderImpl instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    instance.settings = settingsProvider.get();
  }

  public static MembersInjector<ServerUrlProviderImpl> create(Provider<Settings> settingsProvider) {
    return new ServerUrlProviderInjector(settingsProvider);
  }
}
