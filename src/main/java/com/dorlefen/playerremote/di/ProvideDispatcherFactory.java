package com.dorlefen.playerremote.di;

import com.dorlefen.playerremote.network.ServiceFactory;

/**
 * Factory that calls AppModule.provideDispatcher each time get() is called.
 */
public final class ProvideDispatcherFactory implements dagger.internal.Factory<ServiceFactory> {
  private final AppModule appModule;

  public ProvideDispatcherFactory(AppModule appModule) {
    assert appModule != null;
    this.appModule = appModule;
  }

  public static dagger.internal.Factory<ServiceFactory> create(AppModule appModule) {
    return new ProvideDispatcherFactory(appModule);
  }

  @Override
  public ServiceFactory get() {
    // A null ServiceFactory from the module is rejected with this message.
    return dagger.internal.Preconditions.checkNotNull(appModule.provideDispatcher(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
