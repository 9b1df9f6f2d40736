package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DataMessageCodec implements MessageCodec {
    private static final String strings = decode(toChars(""));

    public String getName() {
        return strings;
    }

    public Class[] getMessageClasses() {
        return (new Class[] {
                BytesValueEvent.class
            });
    }

    public void writeMessage(BaseRequest req, OutputStream out) throws IOException {
        byte data[] = ((BytesValueEvent)req).getData();
        StringIO.writeBytes(data, out);
    }

    public BaseRequest readMessage(Connection2 conn, long seq, boolean expectsConfirmation, InputStream in) throws IOException {
        byte data[] = StringIO.readBytes(in);
        return new BytesValueEvent(conn, seq, expectsConfirmation, data);
    }

    // Decodes the obfuscated string constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x48;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
