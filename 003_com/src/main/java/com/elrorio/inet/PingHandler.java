package com.elrorio.inet;

public class PingHandler extends ProtocolContext implements Handler2 {
    private static final Handler3[] handlers = {
        new CleanupHandler()
    };

    private static final String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    public void handle(SessionEvent sessionEvent) {
        final Connection2 connection = sessionEvent.getConnection();
        connection.bind(KeyValueCommand.class, this);
        registerHandlers(connection, handlers);
    }

    public void onRequest(KeyValueCommand keyValueCommand) {
        sendPing(keyValueCommand.getConnection(), keyValueCommand.getId());
        keyValueCommand.setHandled();
    }

    protected void sendPing(Connection2 connection, long id) {
        KeyValueCommand keyValueCommand = new KeyValueCommand(connection, id, 0x8, strings[0], strings[1]);
        keyValueCommand.fire();
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x5c;
                    break;
                case 1:
                    chars[i] ^= 0x6b;
                    break;
                case 2:
                    chars[i] ^= 0x3;
                    break;
                case 3:
                    chars[i] ^= 0x33;
                    break;
                case 4:
                    chars[i] ^= 0x15;
            }
        }
        return new String(chars).intern();
    }
}
