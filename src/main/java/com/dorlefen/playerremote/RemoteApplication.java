/*
 * Application entry point that builds and registers the dependency graph once per process, before
 * any activity or service starts.
 */
package com.dorlefen.playerremote;

import android.app.Application;

import com.dorlefen.playerremote.init.AppInitializer;

public class RemoteApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new AppInitializer().initialize(this);
    }

}
