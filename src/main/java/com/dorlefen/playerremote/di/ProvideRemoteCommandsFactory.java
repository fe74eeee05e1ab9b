/*
 * Lets Dagger obtain RemoteCommands from AppModule: the module is fixed at construction, and get()
 * passes each result through a null check.
 */
package com.dorlefen.playerremote.di;

import com.dorlefen.playerremote.remote.RemoteCommands;

/**
 * Factory that calls AppModule.provideRemoteCommands each time get() is called.
 */
public final class ProvideRemoteCommandsFactory implements dagger.internal.Factory<RemoteCommands> {
  private final AppModule appModule;

  public ProvideRemoteCommandsFactory(AppModule appModule) {
    // The assert only fires when assertions are enabled; otherwise a null module is stored, and
    // the first get() then fails instead.
    assert appModule != null;
    this.appModule = appModule;
  }

  public static dagger.internal.Factory<RemoteCommands> create(AppModule appModule) {
    return new ProvideRemoteCommandsFactory(appModule);
  }

  @Override
  public RemoteCommands get() {
    return dagger.internal.Preconditions.checkNotNull(appModule.provideRemoteCommands(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
