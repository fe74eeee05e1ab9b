/*
 * Lists the objects that can receive dependencies: each inject overload fills the injectable
 * fields of one kind of object. These range from the background service and call receiver to the
 * activities, the settings fragment, the Retrofit service creator and the remote helpers.
 */
package com.dorlefen.playerremote.di;

import com.dorlefen.playerremote.backgroundservice.RemoteConnectionService;
import com.dorlefen.playerremote.receiver.IncomingCallReceiver;
import com.dorlefen.playerremote.remote.impl.RemoteCommandsImpl;
import com.dorlefen.playerremote.remote.impl.ServerUrlProviderImpl;
import com.dorlefen.playerremote.network.retrofit.RetrofitServiceCreator;
import com.dorlefen.playerremote.ui.MainActivity;
import com.dorlefen.playerremote.ui.filebrowser.FileBrowserActivity;
import com.dorlefen.playerremote.ui.servermanagement.ServerManagementActivity;
import com.dorlefen.playerremote.ui.settings.SettingsFragment;

/**
 * AppComponentImpl implements this interface, and AppComponentHolder keeps one instance reachable
 * through a static field.
 */
public interface AppComponent {

    void inject(RemoteConnectionService remoteConnectionService);

    void inject(RetrofitServiceCreator retrofitServiceCreator);

    void inject(IncomingCallReceiver incomingCallReceiver);

    void inject(ServerUrlProviderImpl serverUrlProvider);

    void inject(RemoteCommandsImpl remoteCommands);

    void inject(MainActivity activity);

    void inject(FileBrowserActivity activity);

    void inject(ServerManagementActivity activity);

    void inject(SettingsFragment fragment);
}
