/*
 * Assigns FileBrowserActivity's repository field from a Provider of RemoteCommands. Each
 * injectMembers call asks the provider again, so whether instances are shared depends on the
 * provider. A null activity is rejected with NullPointerException before any assignment.
 */
package com.dorlefen.playerremote.ui.filebrowser;

import com.dorlefen.playerremote.remote.RemoteCommands;

public final class FileBrowserActivity_MembersInjector implements dagger.MembersInjector<FileBrowserActivity> {
  private final javax.inject.Provider<RemoteCommands> repositoryProvider;

  public FileBrowserActivity_MembersInjector(javax.inject.Provider<RemoteCommands> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static dagger.MembersInjector<FileBrowserActivity> create(javax.inject.Provider<RemoteCommands> repositoryProvider) {
    return new FileBrowserActivity_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(FileBrowserActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
