package com.dorlefen.playerremote.di;

import com.dorlefen.playerremote.remote.ServerUrlProvider;

/**
 * Factory that calls AppModule.provideSettingsStore each time get() is called.
 */
public final class ProvideSettingsStoreFactory implements dagger.internal.Factory<ServerUrlProvider> {
  private final AppModule appModule;

  public ProvideSettingsStoreFactory(AppModule appModule) {
    assert appModule != null;
    this.appModule = appModule;
  }

  public static dagger.internal.Factory<ServerUrlProvider> create(AppModule appModule) {
    return new ProvideSettingsStoreFactory(appModule);
  }

  @Override
  public ServerUrlProvider get() {
    // A null from the module is rejected with this message rather than being returned.
    return dagger.internal.Preconditions.checkNotNull(appModule.provideSettingsStore(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
