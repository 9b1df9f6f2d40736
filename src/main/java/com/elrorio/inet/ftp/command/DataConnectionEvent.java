package com.elrorio.inet.ftp.command;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class DataConnectionEvent implements Event<DataConnectionEventHandler> {

    private final Connection connection;
    private final String login;
    private final TransferDirection settings;
    private final String path;

    public DataConnectionEvent(Connection connection, String login, TransferDirection settings, String path) {
        Assert.notNull(connection);
        this.connection = connection;
        Assert.notNull(login);
        this.login = login;
        Assert.notNull(settings);
        this.settings = settings;
        Assert.notNull(path);
        this.path = path;
    }

    public void accept(DataConnectionEventHandler handler, EventContext context) {
        handler.handleDataConnectionEvent(this, context);
    }

    public Connection getConnection() {
        return connection;
    }

    public String getLogin() {
        return login;
    }

    public TransferDirection getSettings() {
        return settings;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return labels[1] + connection + labels[0] + login + '\'' + labels[3] + settings + labels[2] + path + '\'' + '}';
    }

    private static final String[] labels = new String[]{
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars(""))
    };

    // Prepares an encoded constant for decoding.
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x38;
        }
        return chars;
    }

    // Decodes an encoded constant with a repeating five-value key.
    private static String decodeXor(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
