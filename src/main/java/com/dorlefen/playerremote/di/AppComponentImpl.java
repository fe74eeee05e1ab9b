package com.dorlefen.playerremote.di;

import com.dorlefen.playerremote.backgroundservice.RemoteConnectionService;
import com.dorlefen.playerremote.backgroundservice.RemoteConnectionServiceMembersInjector;
import com.dorlefen.playerremote.receiver.IncomingCallReceiverMembersInjector;
import com.dorlefen.playerremote.remote.impl.RemoteCommandsInjector;
import com.dorlefen.playerremote.remote.impl.ServerUrlProviderInjector;
import com.dorlefen.playerremote.network.retrofit.RetrofitServiceCreatorMembersInjector;
import com.dorlefen.playerremote.ui.MainActivity;
import com.dorlefen.playerremote.ui.MainActivityMembersInjector;
import com.dorlefen.playerremote.ui.filebrowser.FileBrowserActivity;
import com.dorlefen.playerremote.ui.filebrowser.FileBrowserActivityMembersInjector;
import com.dorlefen.playerremote.ui.servermanagement.ServerManagementActivity;
import com.dorlefen.playerremote.ui.servermanagement.ServerManagementActivityMembersInjector;
import com.dorlefen.playerremote.ui.settings.SettingsFragment;
import com.dorlefen.playerremote.ui.settings.SettingsFragmentMembersInjector;

/**
 * Wires the dependency graph from one AppModule; each provider field is created once in initialize
 * and reused for every injection.
 */
public final class AppComponentImpl implements AppComponent {
  /**
   * Members injectors fill the fields of objects the framework constructs itself, such as
   * activities, services and receivers.
   */
  private a.a_2<RemoteConnectionService> remoteConnectionServiceInjector;

  private a.a_2<com.dorlefen.playerremote.network.retrofit.RetrofitServiceCreator> retrofitServiceCreatorInjector;

  private a.a_2<com.dorlefen.playerremote.receiver.IncomingCallReceiver> incomingCallReceiverInjector;

  private a.a_2<com.dorlefen.playerremote.remote.impl.ServerUrlProviderImpl> serverUrlProviderInjector;

  private a.a_2<com.dorlefen.playerremote.remote.impl.RemoteCommandsImpl> remoteCommandsInjector;

  private a.a_2<MainActivity> mainActivityInjector;

  private a.a_2<FileBrowserActivity> fileBrowserInjector;

  private a.a_2<ServerManagementActivity> serverManagementInjector;

  private a.a_2<SettingsFragment> settingsFragmentInjector;

  /**
   * The provider fields below are wrapped in a.a.a_2.a in initialize, so one instance is shared by
   * every consumer.
   */
  private javax.a.a_2<com.dorlefen.playerremote.remote.Settings> settingsProvider;

  private javax.a.a_2<com.dorlefen.playerremote.remote.RemoteCommands> remoteCommandsProvider;

  private javax.a.a_2<com.dorlefen.playerremote.service.ServiceCreator> serviceFactoryProvider;

  private javax.a.a_2<com.dorlefen.playerremote.remote.ServerUrlProvider> serverUrlProvider;

  private AppComponentImpl(Builder builder) {
    // This assertion only runs when assertions are enabled; Builder.build has already rejected a
    // missing module.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Providers must be assigned before the injectors that take them, because each create call
   * captures the provider object passed in.
   */
  private void initialize(final Builder builder) {

    // Settings comes from provideConnection; the factory name follows the module method, not the
    // type.
    this.settingsProvider = a.a.a_2.a(ProvideConnectionFactory.create(builder.appModule));

    // RemoteCommands comes from provideServerRepository.
    this.remoteCommandsProvider = a.a.a_2.a(ProvideServerRepositoryFactory.create(builder.appModule));

    this.mainActivityInjector =
        MainActivityMembersInjector.create(settingsProvider, remoteCommandsProvider);

    // The ServiceCreator used by RemoteCommandsImpl comes from provideDispatcher.
    this.serviceFactoryProvider = a.a.a_2.a(ProvideDispatcherFactory.create(builder.appModule));

    this.remoteCommandsInjector = RemoteCommandsInjector.create(serviceFactoryProvider);

    // The ServerUrlProvider is given to RetrofitServiceCreator, so service creation can look up
    // the server address.
    this.serverUrlProvider = a.a.a_2.a(ProvideSettingsStoreFactory.create(builder.appModule));

    this.retrofitServiceCreatorInjector = RetrofitServiceCreatorMembersInjector.create(serverUrlProvider);

    this.incomingCallReceiverInjector = IncomingCallReceiverMembersInjector.create(remoteCommandsProvider,
                                                                          settingsProvider);
    this.fileBrowserInjector = FileBrowserActivityMembersInjector.create(remoteCommandsProvider);

    this.serverUrlProviderInjector = ServerUrlProviderInjector.create(settingsProvider);

    this.settingsFragmentInjector = SettingsFragmentMembersInjector.create(settingsProvider);

    this.serverManagementInjector =
        ServerManagementActivityMembersInjector.create(settingsProvider, remoteCommandsProvider);

    this.remoteConnectionServiceInjector =
        RemoteConnectionServiceMembersInjector.create(remoteCommandsProvider);
  }

  /**
   * Each inject method hands the target to the matching injector built in initialize.
   */
  @Override
  public void inject(RemoteConnectionService service) {
    remoteConnectionServiceInjector.a(service);
  }

  @Override
  public void inject(com.dorlefen.playerremote.network.retrofit.RetrofitServiceCreator retrofitServiceCreator) {
    retrofitServiceCreatorInjector.a(retrofitServiceCreator);
  }

  @Override
  public void inject(com.dorlefen.playerremote.receiver.IncomingCallReceiver incomingCallReceiver) {
    incomingCallReceiverInjector.a(incomingCallReceiver);
  }

  @Override
  public void inject(com.dorlefen.playerremote.remote.impl.ServerUrlProviderImpl serverUrlProviderImpl) {
    serverUrlProviderInjector.a(serverUrlProviderImpl);
  }

  @Override
  public void inject(com.dorlefen.playerremote.remote.impl.RemoteCommandsImpl remoteCommandsImpl) {
    remoteCommandsInjector.a(remoteCommandsImpl);
  }

  @Override
  public void inject(MainActivity mainActivity) {
    mainActivityInjector.a(mainActivity);
  }

  @Override
  public void inject(FileBrowserActivity fileBrowserActivity) {
    fileBrowserInjector.a(fileBrowserActivity);
  }

  @Override
  public void inject(ServerManagementActivity serverManagementActivity) {
    serverManagementInjector.a(serverManagementActivity);
  }

  @Override
  public void inject(SettingsFragment settingsFragment) {
    settingsFragmentInjector.a(settingsFragment);
  }

  /**
   * Requires an AppModule before build; there is no default module.
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new AppComponentImpl(this);
    }

    public Builder appModule(AppModule appModule) {
      // a.a.c_2.a is applied to the argument before it is stored.
      this.appModule = a.a.c_2.a(appModule);
      return this;
    }
  }
}
