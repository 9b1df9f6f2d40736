package com.elrorio.inet;

import com.elrorio.util.event.HandleException;

public class ErrorReplyHandler extends AbstractCommandHandler {

    private static final Handler3[] handlers = new Handler3[]{new StandardHandler(), new CleanupHandler()};
    private static final String[] messages   = new String[]{decrypt(toChars("")), decrypt(toChars("")),
            decrypt(toChars(""))};

    @Override
    public void handle(SessionEvent event) {
        final Connection2 connection = event.getConnection();
        connection.bind(StringMessage.class, this);
        dispatch(connection, handlers);
    }

    @Override
    protected void sendSuccess(Connection2 connection, long commandId) {
        new KeyValueCommand(connection, commandId, 0, "", "").send();
    }

    @Override
    protected void sendFailure(Connection2 connection, long commandId, Throwable cause) {
        if (cause instanceof HandleException) {
            new KeyValueCommand(connection, commandId, 3, messages[0], messages[2]).send();
        }
        else {
            new KeyValueCommand(connection, commandId, 4, messages[1], messages[2]).send();
        }
    }

    private static char[] toChars(String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'U';
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int char__idx = 0, char__len = chars.length; char__idx < char__len; char__idx++) {
            final int reducedIdx = char__idx % 5;
            final int xorValue;
            switch (reducedIdx) {
                case 0:
                    xorValue = 28;
                    break;
                case 1:
                    xorValue = 19;
                    break;
                case 2:
                    xorValue = '@';
                    break;
                case 3:
                    xorValue = 'a';
                    break;
                default:
                    xorValue = 'U';
            }
            final char decryptedChar = (char) (chars[char__idx] ^ xorValue);
            chars[char__idx] = decryptedChar;
        }
        return new String(chars).intern();
    }
}
