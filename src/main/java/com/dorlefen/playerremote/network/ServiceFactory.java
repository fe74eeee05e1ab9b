/*
 * Builds typed HTTP service clients: plain, with the HTML converters, or Rx-adapted.
 */
package com.dorlefen.playerremote.network;

public interface ServiceFactory {

    <T> T create(Class<T> service);

    <T> T createWithConverter(Class<T> service);

    <T> T createWithRxAdapter(Class<T> service);

}
