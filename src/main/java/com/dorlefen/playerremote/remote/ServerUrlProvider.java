/*
 * Supplies the player server's base URL, which ServerUrlProviderImpl builds from saved settings.
 */
package com.dorlefen.playerremote.remote;

public interface ServerUrlProvider {
    String getServerUrl();
}
