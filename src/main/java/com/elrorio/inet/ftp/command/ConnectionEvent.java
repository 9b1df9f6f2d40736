package com.elrorio.inet.ftp.command;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class ConnectionEvent implements Event<ConnectionEventHandler> {

    private final Connection connection;

    public ConnectionEvent(Connection connection) {
        Assert.notNull(connection);

        this.connection = connection;
    }

    public void accept(ConnectionEventHandler handler, EventContext context) {
        handler.handleConnectionEvent(this, context);
    }

    public Connection getConnection() {
        return connection;
    }

    @Override
    public String toString() {
        return prefix + connection + '}';
    }

    private static final String prefix = decodeXor(toXorChars(""));

    // Prepares an encoded constant for decoding.
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    // Decodes an encoded constant with a repeating five-value key.
    private static String decodeXor(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
