package com.elrorio.inet.ftp.secure;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class ConnectionEvent implements Event<ConnectionEventListener> {

    public ConnectionEvent(Connection connection) {
        Assert.notNull(connection);
        this.connection = connection;
    }

    public void accept(ConnectionEventListener ConnectionEventListener, EventContext EventContext) {
        ConnectionEventListener.onConnectionEvent(this, EventContext);
    }

    public Connection getConnection() {
        return connection;
    }

    @Override
    public String toString() {
        return prefix + connection + '}';
    }

    private final Connection connection;

    private static final String prefix;

    private static char[] toXorChars(String string) {
        char[] result = string.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x55;
        }
        return result;
    }

    // XORs each character with a key that cycles every five positions
    private static String xorDecode(char[] buff) {
        for (int i = 0, size = buff.length; i < size; i++) {
            int xorKey;
            switch (i % 5) {
                case 4:
                    xorKey = 0x55;
                    break;
                case 3:
                    xorKey = 0xF;
                    break;
                case 2:
                    xorKey = 0x7C;
                    break;
                case 1:
                    xorKey = 0x6C;
                    break;
                case 0:
                    xorKey = 0xC;
                    break;
                default:
                    xorKey = 0;
            }
            buff[i] ^= xorKey;
        }
        return new String(buff).intern();
    }

    static {
        prefix = xorDecode(toXorChars(""));
    }

}
