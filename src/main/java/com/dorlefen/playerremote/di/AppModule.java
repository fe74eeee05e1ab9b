/*
 * Supplies concrete implementations for the four shared interfaces. Settings is built on
 * preferences from the Application, while RemoteCommandsImpl, RetrofitServiceCreator and
 * ServerUrlProviderImpl are created with no arguments. Each method returns a new object on every
 * call.
 */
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

public class AppModule {
    /**
     * The Application is kept only to construct PreferencesSettings in provideSettings.
     */
    private Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    public Settings provideSettings() {
        return new PreferencesSettings(application);
    }

    public RemoteCommands provideRemoteCommands() {
        return new RemoteCommandsImpl();
    }

    /**
     * RetrofitServiceCreator is returned as the ServiceFactory.
     */
    public ServiceFactory provideServiceFactory() {
        return new RetrofitServiceCreator();
    }

    public ServerUrlProvider provideServerUrlProvider() {
        return new ServerUrlProviderImpl();
    }
}
