package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgChannelData extends Message<SshMsgChannelData.Handler> {

    public final int recipientChannel;
    public final byte[] data;
    public final int offset;
    public final int length;

    public SshMsgChannelData(int recipientChannel, byte[] data, int offset, int length) {
        this.recipientChannel = recipientChannel;
        Preconditions.checkNotNull(data);
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    public SshMsgChannelData(int recipientChannel, byte[] data) {
        this(recipientChannel, data, 0, data.length);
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
        return labels[1] + recipientChannel + labels[2] + data.length + labels[3] + offset + labels[0] + length + '}';
    }

    public interface Handler extends HandlerBase {
        void handle(SshMsgChannelData msg, MessageWriter<Message> out);
    }

    private static final String[] labels = {decodeString(decodeChars("")),
                                            decodeString(decodeChars("")),
                                            decodeString(decodeChars("")),
                                            decodeString(decodeChars(""))
    };


    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 44;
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
                    key = 91;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }

}
