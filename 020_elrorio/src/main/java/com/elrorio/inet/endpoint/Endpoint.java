package com.elrorio.inet.endpoint;

import com.elrorio.util.FtpEventListener;

import java.net.Inet4Address;

public abstract class Endpoint extends SharedState 
{
    public final int port;
    public final Inet4Address address;
    public final String host;

    protected Endpoint(int port, Inet4Address address, String host) {
        this.port = port;

        FtpEventListener.checkNotNull( address );
        this.address = address;

        FtpEventListener.checkNotNull( (Object) host );
        this.host = host;
    }
}
