package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class TypedMessageCodec implements CodecTable {
    private static final String message = xorDecode(toXorChars(""));

    public int getCode() {
        return 52;
    }

    public Class[] getSupportedClasses() {
        return new Class[]{BareConnectionEvent.class};
    }

    public void write(Message msg, OutputStream out) throws IOException {
        Assert.areEqual(msg.getClass(), BareConnectionEvent.class, message);
    }

    public Message read(Session session, InputStream in) throws IOException {
        return new BareConnectionEvent(session);
    }

    private static char[] toXorChars(String label) {
        char[] chars = label.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 20;
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the string constants.
    private static String xorDecode(char[] chars) {
        int len = chars.length;
        for (int pos = 0; pos < len; ++pos) {
            chars[pos] = (char) (chars[pos] ^ (pos % 5 == 0 ? 4 :
                    (pos % 5 == 1 ? 43 :
                            (pos % 5 == 2 ? 118 :
                                    (pos % 5 == 3 ? 113 : 20)))));
        }
        return new String(chars).intern();
    }
}
