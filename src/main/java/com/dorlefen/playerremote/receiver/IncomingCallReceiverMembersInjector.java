/*
 * Fills IncomingCallReceiver's player and settings fields from their providers when the receiver's
 * constructor requests injection.
 */
package com.dorlefen.playerremote.receiver;

import com.dorlefen.playerremote.remote.RemoteCommands;
import com.dorlefen.playerremote.remote.Settings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IncomingCallReceiverMembersInjector implements MembersInjector<IncomingCallReceiver> {
    private final Provider<RemoteCommands> playerProvider;
    private final Provider<Settings> preferencesProvider;

    public IncomingCallReceiverMembersInjector(Provider<RemoteCommands> commandsProvider, Provider<Settings> settingsProvider) {
        // These asserts run only with assertions enabled, so null providers can otherwise reach
        // injectMembers.
        assert commandsProvider != null;
        this.playerProvider = commandsProvider;
        assert settingsProvider != null;
        this.preferencesProvider = settingsProvider;
    }

    public static MembersInjector<IncomingCallReceiver> create(Provider<RemoteCommands> commandsProvider, Provider<Settings> settingsProvider) {
        return new IncomingCallReceiverMembersInjector(commandsProvider, settingsProvider);
    }

    @Override
    public void injectMembers(IncomingCallReceiver instance) {
        // A null receiver is refused before any provider is queried.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Both fields are fetched fresh from their providers at each injection, player first,
            // then settings.
            instance.player = this.playerProvider.get();
            instance.preferences = this.preferencesProvider.get();
        }
    }
}
