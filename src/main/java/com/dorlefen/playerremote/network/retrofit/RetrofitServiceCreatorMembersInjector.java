package com.dorlefen.playerremote.network.retrofit;

import com.dorlefen.playerremote.remote.ServerUrlProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger member injector that sets RetrofitServiceCreator.settings from the provider.
 */
public final class RetrofitServiceCreatorMembersInjector implements MembersInjector<RetrofitServiceCreator> {
    private final Provider<ServerUrlProvider> provider;

    public RetrofitServiceCreatorMembersInjector(Provider<ServerUrlProvider> settingsProvider) {
        assert settingsProvider != null;
        this.provider = settingsProvider;
    }

    public static MembersInjector<RetrofitServiceCreator> create(Provider<ServerUrlProvider> settingsProvider) {
        return new RetrofitServiceCreatorMembersInjector(settingsProvider);
    }

    @Override
    public void injectMembers(RetrofitServiceCreator instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // A fresh get() per injection; whether the instance is shared depends on the
            // provider's scope.
            instance.settings = this.provider.get();
        }
    }
}
