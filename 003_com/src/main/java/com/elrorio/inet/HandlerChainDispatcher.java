package com.elrorio.inet;

import com.elrorio.util.event.HandleException;

public class HandlerChainDispatcher extends CommandHandler {

    private static final String[] strings = {decode(toChars("")), decode(toChars("")), decode(toChars(""))};
    private static final Handler3[] handlers = new Handler3[]{new CommandSetupHandler(), new CleanupHandler()};

    @Override
    public void handle(SessionEvent event) {
        Connection2 conn = event.getConnection();
        conn.bind(EncodedMessage2.class, this);
        registerHandlers(conn, handlers);
    }

    @Override
    protected void replySuccess(Connection2 conn, long seq) {
        new KeyValueCommand(conn, seq, 0, "", "").send();
    }

    @Override
    protected void replyFailure(Connection2 conn, long seq, Throwable t) {
        if (t instanceof HandleException)
            new KeyValueCommand(conn, seq, 3, strings[0], strings[2]).send();
        else
            new KeyValueCommand(conn, seq, 4, strings[1], strings[2]).send();
    }

    // Decodes the obfuscated string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x36;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
