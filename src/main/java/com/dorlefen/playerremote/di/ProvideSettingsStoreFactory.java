package com.dorlefen.playerremote.di;

import com.dorlefen.playerremote.remote.ServerUrlProvider;

/**
 * Factory that calls AppModule.provideSettingsStore each time b() is called.
 */
public final class ProvideSettingsStoreFactory implements a.a.b_2<ServerUrlProvider> {
  private final AppModule appModule;

  public ProvideSettingsStoreFactory(AppModule appModule) {
    assert appModule != null;
    this.appModule = appModule;
  }

  public static a.a.b_2<ServerUrlProvider> create(AppModule appModule) {
    return new ProvideSettingsStoreFactory(appModule);
  }

  @Override
  public ServerUrlProvider b() {
    // A null from the module is rejected with this message rather than being returned.
    return a.a.c_2.a(appModule.provideSettingsStore(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
