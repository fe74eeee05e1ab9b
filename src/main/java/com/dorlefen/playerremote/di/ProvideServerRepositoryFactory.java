package com.dorlefen.playerremote.di;

import com.dorlefen.playerremote.remote.RemoteCommands;

/**
 * Factory that calls AppModule.provideServerRepository each time b() is called.
 */
public final class ProvideServerRepositoryFactory implements a.a.b_2<RemoteCommands> {
  private final AppModule appModule;

  public ProvideServerRepositoryFactory(AppModule appModule) {
    assert appModule != null;
    this.appModule = appModule;
  }

  public static a.a.b_2<RemoteCommands> create(AppModule appModule) {
    return new ProvideServerRepositoryFactory(appModule);
  }

  @Override
  public RemoteCommands b() {
    // A null RemoteCommands from the module is rejected with this message.
    return a.a.c_2.a(appModule.provideServerRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
