package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.functor.UnaryPredicate;

public class LocalAddressPortPredicate extends UnaryPredicate<ConnectionRecord> {

    private final String localAddress;
    private final int localPort;

    public LocalAddressPortPredicate(String localAddress, int localPort) {
        this.localAddress = localAddress;
        this.localPort = localPort;
    }

    @Override
    public boolean evaluate(ConnectionRecord object) {
        return object.connection.getLocalAddress().equals(localAddress) && object.connection.getLocalPort() == localPort;
    }
}
