/*
 * Wraps AppModule's Settings method in a Dagger Factory; create and the constructor both bind one
 * module, and each get() result is null-checked.
 */
package com.dorlefen.playerremote.di;

import com.dorlefen.playerremote.remote.Settings;

/**
 * Factory that calls AppModule.provideSettings to supply Settings.
 */
public final class ProvideSettingsFactory implements dagger.internal.Factory<Settings> {
  private final AppModule appModule;

  public ProvideSettingsFactory(AppModule appModule) {
    assert appModule != null;
    this.appModule = appModule;
  }

  /**
   * Returns the Factory interface type, letting a caller hold it without naming this class.
   */
  public static dagger.internal.Factory<Settings> create(AppModule appModule) {
    return new ProvideSettingsFactory(appModule);
  }

  @Override
  public Settings get() {
    return dagger.internal.Preconditions.checkNotNull(appModule.provideSettings(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
