package com.elrorio.inet;

import java.net.InetAddress;

public abstract class InetEndpoint extends SharedState
{

    protected InetEndpoint(InetAddress address, int port)
    {
        com.elrorio.Preconditions2.checkNotNull(address);
        this.address = address;
        this.port = port;
    }

    public final InetAddress address;
    public final int port;
}
