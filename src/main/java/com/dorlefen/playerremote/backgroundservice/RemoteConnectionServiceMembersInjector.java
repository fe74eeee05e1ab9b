/*
 * Dagger members injector that sets the service's package-private playbackManager field from a
 * provider. Each injectMembers call asks the provider again, so whether instances are shared
 * depends on that provider's binding.
 */
package com.dorlefen.playerremote.backgroundservice;

import com.dorlefen.playerremote.remote.RemoteCommands;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RemoteConnectionServiceMembersInjector implements MembersInjector<RemoteConnectionService> {
    private final Provider<RemoteCommands> playbackManagerProvider;

    public RemoteConnectionServiceMembersInjector(Provider<RemoteCommands> playbackManagerProvider) {
        // This check only runs when Java assertions are enabled; otherwise a null provider fails
        // later, on the first get.
        assert playbackManagerProvider != null;
        this.playbackManagerProvider = playbackManagerProvider;
    }

    public static MembersInjector<RemoteConnectionService> create(Provider<RemoteCommands> playbackManagerProvider) {
        return new RemoteConnectionServiceMembersInjector(playbackManagerProvider);
    }

    @Override
    public void injectMembers(RemoteConnectionService instance) {
        // A null instance fails immediately with NullPointerException instead of being skipped.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.playbackManager = this.playbackManagerProvider.get();
        }
    }
}
