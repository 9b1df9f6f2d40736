package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.util.Checks;
import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.transport.Message;

import java.io.InputStream;

public class SshMsgNewKeys extends Message {

    public static final int TYPE = 21;

    public static SshMsgNewKeys readFrom(final InputStream in) {
        Checks.notNull(in);
        return new SshMsgNewKeys();
    }

    public static Message readFrom(SshReader in) {
        Checks.notNull(in);
        return new SshMsgNewKeys();
    }

    public SshMsgNewKeys() {
        super(TYPE);
    }


    private static final String text = decode("");

    // Decodes an XOR-masked string literal.
    private static String decode(String encoded) {
        int[] keys = {84, 63, 83, 88, 90};
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ keys[i % 5]);
        }
        return new String(chars).intern();
    }

    @Override
    public String toString() {
        return text;
    }
}
