package com.dorlefen.playerremote.di;

import com.dorlefen.playerremote.service.ServiceCreator;

/**
 * Factory that calls AppModule.provideDispatcher each time b() is called.
 */
public final class ProvideDispatcherFactory implements a.a.b_2<ServiceCreator> {
  private final AppModule appModule;

  public ProvideDispatcherFactory(AppModule appModule) {
    assert appModule != null;
    this.appModule = appModule;
  }

  public static a.a.b_2<ServiceCreator> create(AppModule appModule) {
    return new ProvideDispatcherFactory(appModule);
  }

  @Override
  public ServiceCreator b() {
    // A null ServiceCreator from the module is rejected with this message.
    return a.a.c_2.a(appModule.provideDispatcher(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
