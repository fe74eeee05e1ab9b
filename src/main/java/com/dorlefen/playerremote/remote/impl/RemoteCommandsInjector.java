/*
 * Dagger MembersInjector that sets the service field of a RemoteCommandsImpl from a ServiceFactory
 * provider. The provider is asked on every injectMembers call, so whether instances share one
 * factory depends on its binding; a null instance throws NullPointerException.
 */
package com.dorlefen.playerremote.remote.impl;

import com.dorlefen.playerremote.network.ServiceFactory;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class RemoteCommandsInjector implements MembersInjector<RemoteCommandsImpl> {
  private final Provider<ServiceFactory> serviceProvider;

  public RemoteCommandsInjector(Provider<ServiceFactory> serviceProvider) {
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public void injectMembers(RemoteCommandsImpl instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    instance.service = serviceProvider.get();
  }

  public static MembersInjector<RemoteCommandsImpl> create(Provider<ServiceFactory> serviceProvider) {
    return new RemoteCommandsInjector(serviceProvider);
  }
}
