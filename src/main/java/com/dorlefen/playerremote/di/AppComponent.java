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
 * Lists every class that receives fields from the graph; each needs a matching injector in
 * AppComponentImpl.
 */
public interface AppComponent {

    void inject(RemoteConnectionService remoteConnectionService);

    void inject(RetrofitServiceCreator retrofitService);

    void inject(IncomingCallReceiver incomingCallReceiver);

    /**
     * The parameter names follow the module method names rather than the types.
     */
    void inject(ServerUrlProviderImpl settingsStore);

    void inject(RemoteCommandsImpl serverRepository);

    void inject(MainActivity activity);

    void inject(FileBrowserActivity activity);

    void inject(ServerManagementActivity activity);

    void inject(SettingsFragment fragment);
}
