package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.HandleException;

public class ErrorReplyHandler extends FileDeleteHandler {

    private static final MessageCodec5[] handlers = {new ByteArrayMessageSerializer(), new NotifyStopCodec()};

    private static final String[] messages = {decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    public ErrorReplyHandler() {
        super();
    }

    @Override
    public void handle(ItemEvent2 event) {
        Session connection = event.getItem();
        connection.bind(EncodedStringOption.class, this);
        register(connection, handlers);
    }

    @Override
    protected void notifyStatus(Session connection, long id) {
        new BinaryDataEvent(connection, id, 0, "", "").fire();
    }

    @Override
    protected void notifyFailure(Session connection, long id, Throwable t) {
        if (t instanceof HandleException) {
            new BinaryDataEvent(connection, id, 3, messages[2], messages[1]).fire();
        } else {
            new BinaryDataEvent(connection, id, 4, messages[0], messages[1]).fire();
        }
    }

    // Reverses the XOR obfuscation of the string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
