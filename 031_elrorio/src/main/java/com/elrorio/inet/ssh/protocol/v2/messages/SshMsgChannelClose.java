package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageWriter;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgChannelClose extends Message<SshMsgChannelClose.Handler> {

    public final int recipientChannel;

    public SshMsgChannelClose(int recipientChannel) {
        this.recipientChannel = recipientChannel;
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
        return toStringPrefix + recipientChannel + '}';
    }

    public interface Handler extends HandlerBase {
        void handle(SshMsgChannelClose msg, MessageWriter<Message> out);
    }

    private static final String toStringPrefix = decodeString(decodeChars(""));

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 76;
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
                    key = 73;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }

}
