package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.functor.UnaryPredicate;

public class RemoteAddressPredicate extends UnaryPredicate<ConnectionEntry> {

    private final String address;

    public RemoteAddressPredicate(String address) {
        this.address = address;
    }

    @Override
    public boolean evaluate(ConnectionEntry entry) {
        return entry.connection.getRemoteAddress().equals(address);
    }
}
