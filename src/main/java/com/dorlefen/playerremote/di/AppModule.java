package com.dorlefen.playerremote.di;

import android.app.Application;

import com.dorlefen.playerremote.remote.RemoteCommands;
import com.dorlefen.playerremote.remote.ServerUrlProvider;
import com.dorlefen.playerremote.remote.Settings;
import com.dorlefen.playerremote.remote.impl.PreferencesSettings;
import com.dorlefen.playerremote.remote.impl.RemoteCommandsImpl;
import com.dorlefen.playerremote.remote.impl.ServerUrlProviderImpl;
import com.dorlefen.playerremote.network.ServiceFactory;
import com.dorlefen.playerremote.network.retrofit.RetrofitServiceCreator;

/**
 * Creates the implementation behind each interface in the graph; only PreferencesSettings is given
 * the Application.
 */
public class AppModule {
    private Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    /**
     * The method names differ from the types they return, and the factories are named after the
     * methods.
     */
    public Settings provideConnection() {
        return new PreferencesSettings(application);
    }

    public RemoteCommands provideServerRepository() {
        return new RemoteCommandsImpl();
    }

    /**
     * RetrofitServiceCreator is returned as the ServiceFactory.
     */
    public ServiceFactory provideDispatcher() {
        return new RetrofitServiceCreator();
    }

    public ServerUrlProvider provideSettingsStore() {
        return new ServerUrlProviderImpl();
    }
}
