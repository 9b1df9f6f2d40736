package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.functor.UnaryPredicate;

public class ConnectionPredicate extends UnaryPredicate<ConnectionRecord> {

    private final Connection connection;

    public ConnectionPredicate(Connection connection) {
        this.connection = connection;
    }

    @Override
    public boolean evaluate(ConnectionRecord object) {
        return connection == object.connection;
    }
}
