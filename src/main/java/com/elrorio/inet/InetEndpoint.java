package com.elrorio.inet;

import com.elrorio.Preconditions;

import java.net.InetAddress;

public abstract class InetEndpoint extends CapabilityFlags {
    public final InetAddress address;
    public final int port;

    protected InetEndpoint(InetAddress inetAddress, int i) {
        Preconditions.requireNonNull(inetAddress);
        address = inetAddress;
        port = i;
    }
}
