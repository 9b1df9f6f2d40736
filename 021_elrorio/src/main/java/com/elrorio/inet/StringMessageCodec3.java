package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.MessageCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec that processes a simple message specifying a path.
 */
public final class StringMessageCodec3 implements MessageCodec {

    private final static String[] strings = new String[] {
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString(""))
    };

    public String getKeyword() {
        return strings[1];
    }

    public Class getMessageClass() {
        return PathCommand.class;
    }

    public String getDescription() {
        return strings[2];
    }

    public boolean isEnabled() {
        return true;
    }

    public void encode(Message message, OutputStream out) throws IOException {
        PathCommand pathMessage = (PathCommand) message;
        StringIo.writeString(getKeyword(), strings[0], false, false, out);
        StringIo.writeString(pathMessage.getPath(), strings[0], false, true, out);
    }

    public Message decode(Session connection, InputStream in) throws IOException {
        String type = StringIo.readString(in, false, strings[0]);
        if (!type.equalsIgnoreCase(getKeyword())) {
            return null;
        }
        String path = StringIo.readString(in, true, strings[0]);
        return new PathCommand(connection, path);
    }

    private static char[] encodeString(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] = (char) (c[0] ^ '\032');
        }
        return c;
    }

    private static String decodeString(char[] c) {
        int s = c.length;
        String r = new String(c);
        for (int j = 0; s > j; j++) {
            switch (j % 5) {
                case 0: {
                    c[j] = (char) (c[j] ^ '~');
                    break;
                }
                case 1: {
                    c[j] = (char) (c[j] ^ '%');
                    break;
                }
                case 2: {
                    c[j] = (char) (c[j] ^ '=');
                    break;
                }
                case 3: {
                    c[j] = (char) (c[j] ^ 'Z');
                    break;
                }
                default: {
                    c[j] = (char) (c[j] ^ '\032');
                }
            }
        }
        r = new String(c);
        return r.intern();
    }

}
