package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.Assert;

import java.io.InputStream;

public class SshMsgNewKeys extends Message {
    public static final int TYPE = 21;
    private static final String strings = xorDecode(toXorChars(""));

    public static SshMsgNewKeys readFrom(InputStream in) {
        Assert.notNull(in);
        return new SshMsgNewKeys();
    }

    public static Message readFrom(SshReader reader) {
        Assert.notNull(reader);
        return new SshMsgNewKeys();
    }

    public SshMsgNewKeys() {
        super(TYPE);
    }

    public String toString() {
        return strings;
    }

    private static char[] toXorChars(String string) {
            char[] c = string.toCharArray();
            if (c.length < 2) {
                c[0] ^= 53;
            }
            return c;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            chars[i] ^= (char) ((i % 5) == 0 ? 71 :
                    ((i % 5) == 1 ? 101 :
                            ((i % 5) == 2 ? 96 :
                                    ((i % 5) == 3 ? 83 :
                                            53))));
        }
        return new String(chars).intern();
    }
}
