package com.elrorio.inet.ftp.tls;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class ConnectionEvent implements Event<FileEventHandler> {

    private final Connection connection;

    public ConnectionEvent(Connection connection) {
        Assert.notNull(connection);
        this.connection = connection;
    }

    public void accept(FileEventHandler eventHandler, EventContext context) {
        eventHandler.onConnectionEvent(this, context);
    }

    public Connection getConnection() {
        return connection;
    }

    @Override
    public String toString() {
        return toStringPrefix + connection +
                '}';
    }

    private static final String toStringPrefix = xorToString(xorChars(""));

    private static char[] xorChars(String str) {
        char[] ca = str.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= 0x7b;
        }
        return ca;
    }

    private static String xorToString(char[] ca) {
        for (int i = 0, l = ca.length; i < l; i++) {
            char c = ca[i];
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = 0x5;
                    break;
                case 1:
                    key = 0x52;
                    break;
                case 2:
                    key = 0x27;
                    break;
                case 3:
                    key = 0x54;
                    break;
                default:
                    key = 0x7b;
                    break;
            }
            ca[i] = (char) (c ^ key);
        }
        return new String(ca).intern();
    }

}
