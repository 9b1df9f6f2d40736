package com.elrorio.inet;

import com.elrorio.util.Debug;

import java.net.Inet4Address;

/**
 * Base class for endpoints identified by port, IPv4 address and name.
 */
public abstract class NetworkEndpoint extends AbstractEndpoint {

    public final int          port;

    public final Inet4Address address;

    public final String       name;

    protected NetworkEndpoint(int port, Inet4Address address, String name) {
        this.port = port;
        Debug.assertNotNull(address);
        this.address = address;
        Debug.assertNotNull((Object) name);
        this.name = name;
    }
}
