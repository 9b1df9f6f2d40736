package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgChannelExtendedData extends Message<SshMsgChannelExtendedData.Handler> {

    public final int recipientChannel;
    public final int dataTypeCode;
    public final byte[] data;
    public final int offset;
    public final int length;

    public SshMsgChannelExtendedData(int recipientChannel, int dataTypeCode, byte[] data, int offset, int length) {
        this.recipientChannel = recipientChannel;
        this.dataTypeCode = dataTypeCode;
        Preconditions.checkNotNull(data);
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    public SshMsgChannelExtendedData(int recipientChannel, int dataTypeCode, byte[] data) {
        this(recipientChannel, dataTypeCode, data, 0, data.length);
    }

    public SshMsgChannelExtendedData(int recipientChannel, DataType dataType, byte[] data, int offset, int length) {
        this(recipientChannel, dataType.code, data, offset, length);
    }

    public SshMsgChannelExtendedData(int recipientChannel, DataType dataType, byte[] data) {
        this(recipientChannel, dataType, data, 0, data.length);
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
        return labels[4] + recipientChannel + labels[2] + dataTypeCode + labels[0] + data.length + labels[1] + offset + labels[3] + length + '}';
    }

    public interface Handler extends HandlerBase {
        void handle(SshMsgChannelExtendedData msg, MessageWriter<Message> out);
    }

    private static final String[] labels = {decodeString(decodeChars("")),
                                            decodeString(decodeChars("")),
                                            decodeString(decodeChars("")),
                                            decodeString(decodeChars("")),
                                            decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 98;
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
                    key = 57;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }

}
