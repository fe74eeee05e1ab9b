/*
 * Plain holder for player state fields parsed from the status page.
 */
package com.dorlefen.playerremote.model;

public class PlayerStatus {

    public int state;
    public int volume;
    public int muted;
    public String file;
    public String position;
    public String duration;

}
