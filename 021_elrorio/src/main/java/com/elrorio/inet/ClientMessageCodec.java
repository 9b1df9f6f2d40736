package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.MessageCodec;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for a message that consists of its keyword only.
 */
public final class ClientMessageCodec implements MessageCodec {

    private static final String[] strings = new String[] {
            decodeString(encodeString("")),
            decodeString(encodeString("")),
            decodeString(encodeString("")),
            decodeString(encodeString(""))
    };

    public String getKeyword() {
        return strings[2];
    }

    public Class getMessageClass() {
        return NoArgCommand.class;
    }

    public String getDescription() {
        return strings[3];
    }

    public boolean isEnabled() {
        return true;
    }

    public void encode(Message message, OutputStream out) throws IOException {
        Assert.areEqual(message.getClass(), getMessageClass(), strings[0]);
        StringIo.writeString(getKeyword(), strings[1], false, false, out);
    }

    public Message decode(Session connection, InputStream in) throws IOException {
        String type = StringIo.readString(in, false, strings[1]);
        return (type.equalsIgnoreCase(getKeyword())) ?
                new NoArgCommand(connection) :
                null;

    }

    private static char[] encodeString(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] = (char) (c[0] ^ '5');
        }
        return c;
    }

    private static String decodeString(char[] c) {
        int s = c.length;
        String r = new String(c);
        for (int j = 0; s > j; j++) {
            switch (j % 5) {
                case 0: {
                    c[j] = (char) (c[j] ^ '\013');
                    break;
                }
                case 1: {
                    c[j] = (char) (c[j] ^ 'j');
                    break;
                }
                case 2: {
                    c[j] = (char) (c[j] ^ 'F');
                    break;
                }
                case 3: {
                    c[j] = (char) (c[j] ^ '\\');
                    break;
                }
                default: {
                    c[j] = (char) (c[j] ^ '5');
                }
            }
        }
        r = new String(c);
        return r.intern();
    }

}
