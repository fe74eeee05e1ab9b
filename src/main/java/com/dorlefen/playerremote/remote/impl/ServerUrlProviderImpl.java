package com.dorlefen.playerremote.remote.impl;

import com.dorlefen.playerremote.di.AppComponentHolder;
import com.dorlefen.playerremote.remote.ServerUrlProvider;
import com.dorlefen.playerremote.remote.Settings;

import javax.inject.Inject;

public class ServerUrlProviderImpl implements ServerUrlProvider {
    @Inject Settings settings;

    public ServerUrlProviderImpl() {
        AppComponentHolder.getComponent().inject(this);
    }

    @Override
    public String getServerUrl() {
        return "http://" + getHost() + ":" + getPort() + "/";
    }

    public String getHost() {
        // Only null triggers the fallback; any other stored string is used as it is, and settings
        // is read a second time for the return.
        if (settings.getIpAddress() != null) {
            return settings.getIpAddress();
        }
        return "127.0.0.1";
    }

    public String getPort() {
        if (settings.getPort() != null) {
            return settings.getPort();
        }
        return "13579";
    }
}
