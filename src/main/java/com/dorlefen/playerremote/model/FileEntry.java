package com.dorlefen.playerremote.model;

/**
 * One row of a directory listing; size is kept as the text shown in the row.
 */
public class FileEntry {

    public String name;
    public String path;
    public String size;
    public boolean directory;

}
