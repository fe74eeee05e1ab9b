/*
 * Describes one remote player host that can be passed between Android components as a Parcel. The
 * Parcel constructor and writeToParcel must handle the six fields in the same order: index, name,
 * address, port, active, visible. Adding or reordering a field in one without the other misreads
 * every later field.
 */
package com.dorlefen.playerremote.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Server implements Parcelable {

    public static final Creator<Server> CREATOR = new Creator<Server>() {
        @Override
        public Server createFromParcel(Parcel in) {
            return new Server(in);
        }

        @Override
        public Server[] newArray(int size) {
            return new Server[size];
        }
    };
    private int index;
    private String name;
    private String address;
    private String port;
    /**
     * New servers start inactive and visible, including those built by the three-argument
     * constructor, which also leaves index at 0.
     */
    private boolean active = false;
    private boolean visible = true;

    public Server() {
    }

    protected Server(Parcel in) {
        index = in.readInt();
        name = in.readString();
        address = in.readString();
        port = in.readString();
        // Booleans travel as single bytes, and any nonzero byte reads back as true.
        active = in.readByte() != 0;
        visible = in.readByte() != 0;
    }

    public Server(String name, String address, String port) {
        this.name = name;
        this.address = address;
        this.port = port;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getPort() {
        return port;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public String toString() {
        // Only the address is shown, so two servers with different names or ports print alike.
        return "Server: " + address;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(port);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeByte((byte) (visible ? 1 : 0));
    }
}
