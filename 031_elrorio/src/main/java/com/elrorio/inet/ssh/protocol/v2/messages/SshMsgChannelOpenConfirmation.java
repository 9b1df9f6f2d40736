package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgChannelOpenConfirmation extends Message<SshMsgChannelOpenConfirmation.Handler> {

    public final int recipientChannel;
    public final int senderChannel;
    public final long initialWindowSize;
    public final int maxPacketSize;

    public SshMsgChannelOpenConfirmation(int recipientChannel, int senderChannel, long initialWindowSize, int maxPacketSize) {
        this.recipientChannel = recipientChannel;
        this.senderChannel = senderChannel;
        Preconditions.checkAtLeast(initialWindowSize, 0L, labels[1]);
        this.initialWindowSize = initialWindowSize;
        Preconditions.checkGreaterThan(maxPacketSize, 0L, labels[0]);
        this.maxPacketSize = maxPacketSize;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, MessageWriter<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return labels[2] + recipientChannel + labels[4] + senderChannel + labels[3] + initialWindowSize + labels[5] + maxPacketSize + '}';
    }

    public interface Handler extends HandlerBase {
        void handle(SshMsgChannelOpenConfirmation msg, MessageWriter<Message> out);
    }

    private static final String[] labels = {decodeString(decodeChars("")),
                                            decodeString(decodeChars("")),
                                            decodeString(decodeChars("")),
                                            decodeString(decodeChars("")),
                                            decodeString(decodeChars("")),
                                            decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 117;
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
                    key = 113;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }

}
