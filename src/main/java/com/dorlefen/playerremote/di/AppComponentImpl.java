/*
 * Wires the app's objects by hand in Dagger's generated style. Builder.build requires an
 * AppModule, and the constructor then calls initialize. initialize turns AppModule factories into
 * four providers and nine member injectors, and each inject overload forwards to the injector
 * built for its type. The providers are wrapped in DoubleCheck, so every consumer of one component
 * gets the same Settings, RemoteCommands, ServiceFactory and server URL provider. Each injector
 * takes provider fields as arguments, so initialize must assign those fields before the injector
 * that uses them.
 */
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
import com.dorlefen.playerremote.ui.filebrowser.FileBrowserActivity_MembersInjector;
import com.dorlefen.playerremote.ui.servermanagement.ServerManagementActivity;
import com.dorlefen.playerremote.ui.servermanagement.ServerManagementActivityMembersInjector;
import com.dorlefen.playerremote.ui.settings.SettingsFragment;
import com.dorlefen.playerremote.ui.settings.SettingsFragmentMembersInjector;

public final class AppComponentImpl implements AppComponent {
  /**
   * One MembersInjector per inject overload; each is assigned once in initialize and not changed
   * afterwards.
   */
  private dagger.MembersInjector<RemoteConnectionService> remoteConnectionServiceInjector;

  private dagger.MembersInjector<com.dorlefen.playerremote.network.retrofit.RetrofitServiceCreator> retrofitServiceCreatorInjector;

  private dagger.MembersInjector<com.dorlefen.playerremote.receiver.IncomingCallReceiver> incomingCallReceiverInjector;

  private dagger.MembersInjector<com.dorlefen.playerremote.remote.impl.ServerUrlProviderImpl> serverUrlProviderInjector;

  private dagger.MembersInjector<com.dorlefen.playerremote.remote.impl.RemoteCommandsImpl> remoteCommandsInjector;

  private dagger.MembersInjector<MainActivity> mainActivityInjector;

  private dagger.MembersInjector<FileBrowserActivity> fileBrowserInjector;

  private dagger.MembersInjector<ServerManagementActivity> serverManagementInjector;

  private dagger.MembersInjector<SettingsFragment> settingsFragmentInjector;

  /**
   * The provider fields below are wrapped in DoubleCheck.provider in initialize, so one instance is shared by
   * every consumer.
   */
  private javax.inject.Provider<com.dorlefen.playerremote.remote.Settings> settingsProvider;

  private javax.inject.Provider<com.dorlefen.playerremote.remote.RemoteCommands> remoteCommandsProvider;

  private javax.inject.Provider<com.dorlefen.playerremote.network.ServiceFactory> serviceFactoryProvider;

  private javax.inject.Provider<com.dorlefen.playerremote.remote.ServerUrlProvider> serverUrlProvider;

  /**
   * Private, so instances come only from Builder.build, which has already rejected a missing
   * AppModule.
   */
  private AppComponentImpl(Builder builder) {
    // The assert runs only when assertions are enabled; build already guarantees a non-null
    // builder.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // Settings and RemoteCommands are created first because mainActivityInjector, assigned next,
    // needs both.
    this.settingsProvider = dagger.internal.DoubleCheck.provider(ProvideSettingsFactory.create(builder.appModule));

    this.remoteCommandsProvider = dagger.internal.DoubleCheck.provider(ProvideRemoteCommandsFactory.create(builder.appModule));

    this.mainActivityInjector =
        MainActivityMembersInjector.create(settingsProvider, remoteCommandsProvider);

    // The ServiceFactory provider is used only by the RemoteCommandsImpl injector.
    this.serviceFactoryProvider = dagger.internal.DoubleCheck.provider(ProvideServiceFactoryFactory.create(builder.appModule));

    this.remoteCommandsInjector = RemoteCommandsInjector.create(serviceFactoryProvider);

    // serverUrlProvider must exist before retrofitServiceCreatorInjector, which depends on it
    // alone.
    this.serverUrlProvider = dagger.internal.DoubleCheck.provider(ProvideServerUrlProviderFactory.create(builder.appModule));

    this.retrofitServiceCreatorInjector = RetrofitServiceCreatorMembersInjector.create(serverUrlProvider);

    // The call receiver, the server management activity and the main activity all get both shared
    // providers, so they see the same Settings and RemoteCommands.
    this.incomingCallReceiverInjector = IncomingCallReceiverMembersInjector.create(remoteCommandsProvider,
                                                                          settingsProvider);
    this.fileBrowserInjector = FileBrowserActivity_MembersInjector.create(remoteCommandsProvider);

    // ServerUrlProviderImpl is filled with the shared Settings, and the settings fragment gets the
    // same instance.
    this.serverUrlProviderInjector = ServerUrlProviderInjector.create(settingsProvider);

    this.settingsFragmentInjector = SettingsFragmentMembersInjector.create(settingsProvider);

    this.serverManagementInjector =
        ServerManagementActivityMembersInjector.create(settingsProvider, remoteCommandsProvider);

    this.remoteConnectionServiceInjector =
        RemoteConnectionServiceMembersInjector.create(remoteCommandsProvider);
  }

  @Override
  public void inject(RemoteConnectionService service) {
    // injectMembers sets the injectable fields on an object that has already been constructed; the
    // object is not created here.
    remoteConnectionServiceInjector.injectMembers(service);
  }

  @Override
  public void inject(com.dorlefen.playerremote.network.retrofit.RetrofitServiceCreator retrofitServiceCreator) {
    retrofitServiceCreatorInjector.injectMembers(retrofitServiceCreator);
  }

  @Override
  public void inject(com.dorlefen.playerremote.receiver.IncomingCallReceiver incomingCallReceiver) {
    incomingCallReceiverInjector.injectMembers(incomingCallReceiver);
  }

  @Override
  public void inject(com.dorlefen.playerremote.remote.impl.ServerUrlProviderImpl serverUrlProviderImpl) {
    serverUrlProviderInjector.injectMembers(serverUrlProviderImpl);
  }

  @Override
  public void inject(com.dorlefen.playerremote.remote.impl.RemoteCommandsImpl remoteCommandsImpl) {
    remoteCommandsInjector.injectMembers(remoteCommandsImpl);
  }

  @Override
  public void inject(MainActivity mainActivity) {
    mainActivityInjector.injectMembers(mainActivity);
  }

  @Override
  public void inject(FileBrowserActivity fileBrowserActivity) {
    fileBrowserInjector.injectMembers(fileBrowserActivity);
  }

  @Override
  public void inject(ServerManagementActivity serverManagementActivity) {
    serverManagementInjector.injectMembers(serverManagementActivity);
  }

  @Override
  public void inject(SettingsFragment settingsFragment) {
    settingsFragmentInjector.injectMembers(settingsFragment);
  }

  /**
   * Collects the single module the component needs. build can be called more than once, and each
   * call makes a new component with its own shared instances.
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    public AppComponent build() {
      // Fails fast with an IllegalStateException naming AppModule when appModule was never
      // supplied.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new AppComponentImpl(this);
    }

    /**
     * Returns this so calls chain; a later call replaces the stored module.
     */
    public Builder appModule(AppModule appModule) {
      // checkNotNull is applied to the argument before it is stored.
      this.appModule = dagger.internal.Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
