package com.dorlefen.playerremote.di;

import com.dorlefen.playerremote.remote.RemoteCommands;

/**
 * Factory that calls AppModule.provideServerRepository each time get() is called.
 */
public final class ProvideServerRepositoryFactory implements dagger.internal.Factory<RemoteCommands> {
  private final AppModule appModule;

  public ProvideServerRepositoryFactory(AppModule appModule) {
    assert appModule != null;
    this.appModule = appModule;
  }

  public static dagger.internal.Factory<RemoteCommands> create(AppModule appModule) {
    return new ProvideServerRepositoryFactory(appModule);
  }

  @Override
  public RemoteCommands get() {
    // A null RemoteCommands from the module is rejected with this message.
    return dagger.internal.Preconditions.checkNotNull(appModule.provideServerRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
