package com.dorlefen.playerremote.ui.filebrowser;

import com.dorlefen.playerremote.remote.RemoteCommands;

/**
 * Assigns repository on a FileBrowserActivity from the provider given at construction. A null
 * instance throws NullPointerException rather than being skipped.
 */
public final class FileBrowserActivity_MembersInjector implements a.a_2<FileBrowserActivity> {
  private final javax.a.a_2<RemoteCommands> repositoryProvider;

  public FileBrowserActivity_MembersInjector(javax.a.a_2<RemoteCommands> repositoryProvider) {
    // This check only runs when assertions are enabled.
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static a.a_2<FileBrowserActivity> create(javax.a.a_2<RemoteCommands> repositoryProvider) {
    return new FileBrowserActivity_MembersInjector(repositoryProvider);
  }

  @Override
  public void a(FileBrowserActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.b();
  }
}
