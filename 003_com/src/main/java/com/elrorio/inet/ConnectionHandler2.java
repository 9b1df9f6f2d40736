package com.elrorio.inet;

public class ConnectionHandler2 extends DataEventModule {

    private static final String[] strings = new String[]{decode(toChars("")), decode(toChars(""))};

    private static final Handler3[] DEFAULT_HANDLERS = new Handler3[]{
        new LoggingHandler(),
        new CleanupHandler(),
    };

    @Override
    public void handle(SessionEvent sessionEvent) {
        Connection2 connection2 = sessionEvent.getConnection();
        connection2.bind(DataEvent3.class, this);
        registerHandlers(connection2, DEFAULT_HANDLERS);
    }

    @Override
    protected void respond(Connection2 connection2, long id) {
        new KeyValueCommand(connection2, id, 8, strings[1], strings[0]).send();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4b;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
