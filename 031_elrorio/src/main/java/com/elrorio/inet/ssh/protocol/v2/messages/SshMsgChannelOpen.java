package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

public abstract class SshMsgChannelOpen<H extends Message.HandlerBase> extends Message<H> {

    public final int senderChannel;
    public final long initialWindowSize;
    public final int maxPacketSize;

    protected SshMsgChannelOpen(int senderChannel, long initialWindowSize, int maxPacketSize) {
        this.senderChannel = senderChannel;
        Preconditions.checkAtLeast(initialWindowSize, 0L, labels[1]);
        this.initialWindowSize = initialWindowSize;
        Preconditions.checkGreaterThan(maxPacketSize, 0L, labels[0]);
        this.maxPacketSize = maxPacketSize;
    }

    private static final String[] labels = {decodeString(decodeChars("")),
                                            decodeString(decodeChars(""))
    };


    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 37;
        }

        return chars;
    }

    // XOR-decodes an obfuscated string constant with a repeating 5-char key
    private static String decodeString(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }

}
