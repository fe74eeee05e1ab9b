/*
 * Supplies RetrofitServiceCreator with its URL provider when the creator's constructor asks the
 * app component to inject it.
 */
package com.dorlefen.playerremote.network.retrofit;

import com.dorlefen.playerremote.remote.ServerUrlProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger member injector that sets RetrofitServiceCreator.serverUrlProvider from the provider.
 */
public final class RetrofitServiceCreatorMembersInjector implements MembersInjector<RetrofitServiceCreator> {
    private final Provider<ServerUrlProvider> provider;

    public RetrofitServiceCreatorMembersInjector(Provider<ServerUrlProvider> serverUrlProvider) {
        // Checked only when assertions are enabled; otherwise a null provider fails later, in
        // injectMembers.
        assert serverUrlProvider != null;
        this.provider = serverUrlProvider;
    }

    public static MembersInjector<RetrofitServiceCreator> create(Provider<ServerUrlProvider> serverUrlProvider) {
        return new RetrofitServiceCreatorMembersInjector(serverUrlProvider);
    }

    @Override
    public void injectMembers(RetrofitServiceCreator instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // A value is fetched from the provider on every injection rather than once.
            instance.serverUrlProvider = this.provider.get();
        }
    }
}
