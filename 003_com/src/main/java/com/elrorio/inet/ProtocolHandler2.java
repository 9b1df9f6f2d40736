package com.elrorio.inet;

public class ProtocolHandler2 extends AbstractProtocolHandler {

    private static final Handler3[] handlers =  new Handler3[]{
        new InitialHandler(),
        new RetryTask(),
        new CleanupHandler()
    };
    
    private static final String[] strings = {
        /* 0 */ decodeString(""),
        /* 1 */ decodeString(""),
    };

    @Override
    public void handle(SessionEvent event) {
        Connection2 conn = event.getConnection();
        conn.bind(BinaryDataEvent.class, this);
        bindHandlers(conn, handlers);
    }

    @Override
    protected void sendNotice(Connection2 connection, long channelId) {
        new KeyValueCommand(connection, channelId, 1, "", "").execute();
    }

    @Override
    protected void sendFailure(Connection2 connection, long channelId) {
        new KeyValueCommand(connection, channelId, 4, strings[1], strings[0]).execute();
    }

    /**
     * Decode a string using basic obfuscation
     */
    private static String decodeString(String string) {
           char [] chars = string.toCharArray();
        if (chars.length < 2) {
           chars[0] ^= '\u0017';
        }
        for (char i = 0, length = (char) chars.length; i < length; i++) {
            chars[i] ^= keyChar(i % 5);
        }
        return new String(chars).intern();
    }

    private static char keyChar(int i) {
        switch (i) {
            case 0:
                return '+';
            case 1:
                return (char) 0x1D;
            case 2:
                return 'A';
            case 3:
                return (char) 0x3C;
        }
        return (char) 0x17;
    }
}
