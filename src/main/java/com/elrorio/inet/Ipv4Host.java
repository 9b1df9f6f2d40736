package com.elrorio.inet;

import com.elrorio.Preconditions2;

import java.net.Inet4Address;

public abstract class Ipv4Host
        extends GlobalCounter {

    public final int port;
    public final Inet4Address address;
    public final String hostName;

    protected Ipv4Host(int port, Inet4Address address, String hostName) {
        this.port = port;
        Preconditions2.checkNotNull(address);
        this.address = address;
        Preconditions2.checkNotNull((Object) hostName);
        this.hostName = hostName;
    }
}
