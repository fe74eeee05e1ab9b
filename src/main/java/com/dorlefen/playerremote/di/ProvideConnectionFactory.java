package com.dorlefen.playerremote.di;

import com.dorlefen.playerremote.remote.Settings;

/**
 * Factory that calls AppModule.provideConnection to supply Settings.
 */
public final class ProvideConnectionFactory implements a.a.b_2<Settings> {
  private final AppModule appModule;

  public ProvideConnectionFactory(AppModule appModule) {
    assert appModule != null;
    this.appModule = appModule;
  }

  public static a.a.b_2<Settings> create(AppModule appModule) {
    return new ProvideConnectionFactory(appModule);
  }

  @Override
  public Settings b() {
    // A null Settings from the module is rejected with this message.
    return a.a.c_2.a(appModule.provideConnection(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
