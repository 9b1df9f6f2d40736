package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.functor.UnaryPredicate;

public class RemoteAddressPredicate extends UnaryPredicate<ConnectionRecord> {

    private final String remoteAddress;

    public RemoteAddressPredicate(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    @Override
    public boolean evaluate(ConnectionRecord object) {
        return object.connection.getRemoteAddress().equals(remoteAddress);
    }
}
