/*
 * Holds one parsed folder page: its location path and rows.
 */
package com.dorlefen.playerremote.model;

import java.util.List;

public class DirectoryListing {

    public List<FileEntry> entries;
    public String path;

}
