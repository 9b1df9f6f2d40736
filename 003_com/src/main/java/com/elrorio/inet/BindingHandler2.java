package com.elrorio.inet;

/**
 * Binding handler that binds ArrayRequest messages to itself and installs a
 * fixed set of handlers on the connection.
 * 
 * @see AbstractBindingHandler
 */
public class BindingHandler2 extends AbstractBindingHandler {

    private static final Handler3[] handlers;

    public BindingHandler2() {
        super();
    }

    static {
        handlers = new Handler3[] {new RetryTask(),
                new CleanupHandler()};
    }

    @Override
    public void handle(SessionEvent event) {
        Connection2 connection = event.getConnection();
        connection.bind(ArrayRequest.class, this);
        installHandlers(connection, handlers);
    }

    /**
     * Sends a KeyValueCommand carrying the given cookie.
     * 
     * @param connection
     *            the connection.
     * @param cookie
     *            the cookie value.
     */
    @Override
    protected void startSession(Connection2 connection, long cookie) {
        new KeyValueCommand(connection, cookie, 8,
                strings[1], strings[0]).send();
    }

    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 102;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char ec;
            switch (i % 5) {

                case 0:
                    ec = 34;
                    break;

                case 1:
                    ec = 125;
                    break;

                case 2:
                    ec = 70;
                    break;

                case 3:
                    ec = 39;
                    break;

                default:
                    ec = 102;
                    break;

            }
            chars[i] = (char)(chars[i] ^ ec);
        }
        return new String(chars).intern();
    }

    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
    };
}
