/*
 * Stands in for Android in Robolectric tests. startService creates RemoteConnectionService and
 * registers its binder so that a bindService for that component receives it. setWifi sets both the
 * active network and the Wi-Fi address that NetworkUtils reads. Tests call startService before
 * building an activity that binds, and call setWifi before the point where connectivity should
 * matter.
 */
package com.dorlefen.playerremote;

import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dorlefen.playerremote.backgroundservice.RemoteConnectionService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;

import static org.robolectric.Shadows.shadowOf;

/**
 * What Android does for the app here: creates RemoteConnectionService and hands its binder to
 * whoever binds it, and reports the network the device is on.
 */
public class Host {

    public static RemoteConnectionService startService() {
        RemoteConnectionService service = Robolectric.buildService(RemoteConnectionService.class).create().get();
        // onBind(null) takes the binder straight from the service, and the shadow hands it to
        // bindService callers for this component name.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), RemoteConnectionService.class), service.onBind(null));
        return service;
    }

    /** Wi-Fi on loopback, 127.0.0.1, or no network at all. */
    public static void setWifi(boolean connected) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When connected, the network is a CONNECTED TYPE_WIFI network, so isNetworkAvailable and
        // isWifiConnected both return true; when disconnected, the active network is cleared, so
        // both return false.
        shadowOf(connectivity).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        WifiInfo info = ShadowWifiInfo.newInstance();
        try {
            shadowOf(info).setInetAddress(InetAddress.getByName(connected ? "127.0.0.1" : "0.0.0.0"));
        } catch (UnknownHostException e) {
            // getByName with an address literal does no lookup, and the checked exception is
            // rethrown unchecked so that setWifi declares no throws clause.
            throw new AssertionError(e);
        }
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }
}
