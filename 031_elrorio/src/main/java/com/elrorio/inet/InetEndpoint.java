package com.elrorio.inet;

import com.elrorio.Preconditions;
import java.net.InetAddress;

public abstract class InetEndpoint extends InetConstants {
    public final InetAddress address;
    public final int port;

    protected InetEndpoint(InetAddress address, int port) {
        Preconditions.checkNotNull(address);
        this.address = address;
        this.port = port;
    }
}
