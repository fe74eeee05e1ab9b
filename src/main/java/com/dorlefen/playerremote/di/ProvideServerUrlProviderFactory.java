/*
 * Adapts AppModule's ServerUrlProvider method to Dagger's Factory interface; the factory keeps
 * only the module and stores no result, so whether instances are shared is up to the module.
 */
package com.dorlefen.playerremote.di;

import com.dorlefen.playerremote.remote.ServerUrlProvider;

/**
 * Factory that calls AppModule.provideServerUrlProvider each time get() is called.
 */
public final class ProvideServerUrlProviderFactory implements dagger.internal.Factory<ServerUrlProvider> {
  private final AppModule appModule;

  public ProvideServerUrlProviderFactory(AppModule appModule) {
    assert appModule != null;
    this.appModule = appModule;
  }

  public static dagger.internal.Factory<ServerUrlProvider> create(AppModule appModule) {
    return new ProvideServerUrlProviderFactory(appModule);
  }

  @Override
  public ServerUrlProvider get() {
    // A null from the module becomes a NullPointerException carrying this message.
    return dagger.internal.Preconditions.checkNotNull(appModule.provideServerUrlProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
