package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.functor.UnaryPredicate;

public class RemoteEndpointPredicate extends UnaryPredicate<ConnectionInfo> {

    private final String localAddress;
    private final int localPort;
    private final String remoteAddress;
    private final int remotePort;

    public RemoteEndpointPredicate(String localAddress, int localPort, String remoteAddress, int remotePort) {
        this.localAddress = localAddress;
        this.localPort = localPort;
        this.remoteAddress = remoteAddress;
        this.remotePort = remotePort;
    }

    @Override
    public boolean evaluate(ConnectionInfo connectionInfo) {
        return connectionInfo.connection.getLocalAddress().equals(localAddress) &&
                connectionInfo.connection.getLocalPort() == localPort &&
                connectionInfo.connection.getRemoteAddress().equals(remoteAddress) &&
                connectionInfo.connection.getRemotePort() == remotePort;
    }
}
