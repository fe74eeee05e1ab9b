/*
 * Fills the activity's package-visible preferences and connectionManager fields from two providers
 * passed in at construction; create is a static shortcut for the constructor, and injectMembers
 * does the assignment for one activity instance.
 */
package com.dorlefen.playerremote.ui.servermanagement;

import com.dorlefen.playerremote.remote.RemoteCommands;
import com.dorlefen.playerremote.remote.Settings;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ServerManagementActivityMembersInjector implements MembersInjector<ServerManagementActivity> {
    private final Provider<Settings> preferencesProvider;
    private final Provider<RemoteCommands> connectionManagerProvider;

    public ServerManagementActivityMembersInjector(Provider<Settings> preferencesProvider, Provider<RemoteCommands> connectionManagerProvider) {
        // Java asserts run only when assertions are enabled, so otherwise a null provider is
        // stored here and fails later, at get in injectMembers.
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
        assert connectionManagerProvider != null;
        this.connectionManagerProvider = connectionManagerProvider;
    }

    public static MembersInjector<ServerManagementActivity> create(Provider<Settings> preferencesProvider, Provider<RemoteCommands> connectionManagerProvider) {
        return new ServerManagementActivityMembersInjector(preferencesProvider, connectionManagerProvider);
    }

    @Override
    public void injectMembers(ServerManagementActivity instance) {
        // A null instance is rejected before either provider is asked for a value.
        if(instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // get is called on each injection, so each activity receives whatever the provider
            // returns at that moment.
            instance.preferences = this.preferencesProvider.get();
            instance.connectionManager = this.connectionManagerProvider.get();
        }
    }
}
