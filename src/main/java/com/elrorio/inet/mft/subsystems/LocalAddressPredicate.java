package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.functor.UnaryPredicate;

public class LocalAddressPredicate extends UnaryPredicate<ConnectionEntry> {

    private final String localAddress;
    private final int localPort;

    public LocalAddressPredicate(String localAddress, int localPort) {
        this.localAddress = localAddress;
        this.localPort = localPort;
    }

    public boolean evaluate(ConnectionEntry entry) {
        return entry.connection.getLocalAddress().equals(localAddress) && entry.connection.getLocalPort() == localPort;
    }
}
