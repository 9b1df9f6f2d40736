package com.elrorio.inet;

import com.elrorio.util.event.PermissionException;

public class PermissionReplyHandler extends AbstractRequestHandler {    
    private static final Handler3    HANDLERS[] = new Handler3[] {
                 new DataCommand2Handler(),    
                 new CleanupHandler()
        };
    private static final String MESSAGES[] = new String[]{
                decodeString(xorChars("")), 
                decodeString(xorChars("")),
                decodeString(xorChars(""))
        };

    @Override
    public void handle(SessionEvent event) {
        Connection2 conn = event.getConnection();
        conn.bind(DataCommand2.class, this);
        registerHandlers(conn, HANDLERS);
    }

    @Override
    protected void replySuccess(Connection2 connection, long transactionId) {
       (new KeyValueCommand(connection, transactionId, 0, "", "")).send();
    }

    @Override
    protected void replyFailure(Connection2 connection, long transactionId, Throwable throwable) {
        if (throwable instanceof PermissionException) {
            (new KeyValueCommand(connection, transactionId, 3, MESSAGES[0], MESSAGES[1])).send();
        } else {
            (new KeyValueCommand(connection, transactionId, 4, MESSAGES[2], MESSAGES[1])).send();
        }
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xf;
        }
        return chars;
    }

    // Reverses the per-position XOR applied to the embedded strings
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
