package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.message.MessageCodec;
import com.elrorio.inet.message.Message;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec implementation for {@link EmptyEvent}.
 */
public final class DataCodec2 implements MessageCodec {

    public String getName() {
        return labels[1];
    }

    public Class getMessageClass() {
        return EmptyEvent.class;
    }

    public String getDescription() {
        return labels[3];
    }

    public boolean isEvent() {
        return true;
    }

    public void write(Message message, OutputStream stream) throws IOException {
        Assert.areEqual(message.getClass(), getClass(), labels[2]);
        StringIo.write(getName(), labels[0], false, false, stream);
    }

    public Message read(Session connection, InputStream stream) throws IOException {
        if (StringIo.read(stream, false, labels[0]).equalsIgnoreCase(getName())) {
            return new EmptyEvent(connection);
        }
        return null;
    }

    private static final String[] labels = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    // String constants are stored XOR-encoded and decoded on class load.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
