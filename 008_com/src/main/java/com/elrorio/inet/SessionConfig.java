package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.BitRate;
import com.elrorio.util.net.AsyncMessageConnection;

public class SessionConfig extends MessageHandler2<MessageVisitor3> {

    public final String name;
    public final long timeout;
    public final BitRate bitRate;
    public final boolean enabled3;

    public SessionConfig(String name, long timeout, BitRate bitRate, boolean enabled3) {
        super();
        Assert.notNull(name);
        this.name = name;
        this.timeout = timeout;
        Assert.notNull(bitRate);
        this.bitRate = bitRate;
        this.enabled3 = enabled3;
    }

    @Override
    public void accept(MessageVisitor3 messageVisitor3, AsyncMessageConnection<Message2> asyncMessageConnection) {
        messageVisitor3.visit(this, asyncMessageConnection);
    }

    @Override
    public String toString() {
        String result = LABELS[3] + name + '\'' + LABELS[2] + timeout + LABELS[1] + bitRate + LABELS[0] + enabled3 + '}';
        return result;
    }

    private static final String[] LABELS = new String[] {
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer(""))
    };

    private static char[] toCharBuffer(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2) {
            buffer[0] = (char) (buffer[0]^ 0x17);
        }
        return buffer;
    }

    // Decodes an obfuscated string constant.
    private static String decodeString(char[] buffer) {
        for (int i = 0, length = buffer.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    buffer[i] = (char) (buffer[i] ^ 0x39);
                    break;
                case 1:
                    buffer[i] = (char) (buffer[i] ^ 0x36);
                    break;
                case 2:
                    buffer[i] = (char) (buffer[i] ^ 0x37);
                    break;
                case 3:
                    buffer[i] = (char) (buffer[i] ^ 0x51);
                    break;
                default:
                    buffer[i] = (char) (buffer[i] ^ 0x17);
                    break;
            }
        }
        return new String(buffer).intern();
    }
}
