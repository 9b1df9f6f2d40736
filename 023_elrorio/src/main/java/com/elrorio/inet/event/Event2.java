package com.elrorio.inet.event;

import com.elrorio.inet.transfer.Connection;
import com.elrorio.util.Assert;

public abstract class Event2 {

    private final Connection connection;
    public static boolean debugFlag = false;

    protected Event2(Connection connection) {
        Assert.notNull(connection);
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }

    public abstract void accept(EventHandler2 handler);

}
