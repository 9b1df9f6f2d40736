package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.functor.UnaryPredicate;

public class ConnectionPredicate extends UnaryPredicate<ConnectionEntry> {

    private final Connection connection;

    public ConnectionPredicate(Connection connection) {
        this.connection = connection;
    }

    @Override
    public boolean evaluate(ConnectionEntry connectionEntry) {
        return connection == connectionEntry.connection;
    }
}
