/*
 * Builds the dependency graph from an AppModule wrapping the application and stores it in
 * AppComponentHolder. It must run before any AppComponentHolder.getComponent call, such as the one
 * in RemoteConnectionService.onCreate.
 */
package com.dorlefen.playerremote.init;

import android.app.Application;

import com.dorlefen.playerremote.di.AppComponent;
import com.dorlefen.playerremote.di.AppComponentHolder;
import com.dorlefen.playerremote.di.AppComponentImpl;
import com.dorlefen.playerremote.di.AppModule;

public class AppInitializer {

    public void initialize(Application context) {

        AppModule appModule = new AppModule(context);

        AppComponent appComponent = AppComponentImpl.builder()
                .appModule(appModule)
                .build();

        // Components injected earlier keep the dependencies they already received.
        AppComponentHolder.setComponent(appComponent);

    }

}
