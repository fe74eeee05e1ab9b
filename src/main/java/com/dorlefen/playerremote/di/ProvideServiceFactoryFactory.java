package com.dorlefen.playerremote.di;

import com.dorlefen.playerremote.network.ServiceFactory;

/**
 * Factory that calls AppModule.provideServiceFactory each time get() is called.
 */
public final class ProvideServiceFactoryFactory implements dagger.internal.Factory<ServiceFactory> {
  private final AppModule appModule;

  public ProvideServiceFactoryFactory(AppModule appModule) {
    assert appModule != null;
    this.appModule = appModule;
  }

  public static dagger.internal.Factory<ServiceFactory> create(AppModule appModule) {
    return new ProvideServiceFactoryFactory(appModule);
  }

  @Override
  public ServiceFactory get() {
    // A null ServiceFactory from the module is rejected with this message.
    return dagger.internal.Preconditions.checkNotNull(appModule.provideServiceFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
