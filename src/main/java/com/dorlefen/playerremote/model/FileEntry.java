package com.dorlefen.playerremote.model;

/**
 * One row of a directory listing: the path that the player opens, the name shown, and the row's
 * file extension.
 */
public class FileEntry {

    public String path;
    public String name;
    public String extension;
    public boolean directory;

}
