package com.elrorio.inet.codec.model;

import com.elrorio.util.Preconditions;

import java.net.Inet4Address;

public abstract class Endpoint extends Peer {

    public final int port;
    public final Inet4Address address;
    public final String name;

    protected Endpoint(int port, Inet4Address address, String name) {
        this.port = port;
        Preconditions.checkNotNull(address);
        this.address = address;
        Preconditions.checkNotNull((Object) name);
        this.name = name;
    }

}
