package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.Checks;
import com.elrorio.util.net.handler.HandlerContext;

public class SshMsgChannelExtendedData extends Message<SshMsgChannelExtendedData.Handler> {

    public final int recipientChannel;
    public final int dataTypeCode;
    public final byte[] data;
    public final int offset;
    public final int length;

    public SshMsgChannelExtendedData(int recipientChannel, int dataTypeCode, byte[] data, int offset, int length) {
        this.recipientChannel = recipientChannel;
        this.dataTypeCode = dataTypeCode;
        Checks.notNull(data);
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
    public void accept(Handler handler, HandlerContext<Message> context) {
        handler.handle(this, context);
    }

    @Override
    public String toString() {
        return labels[1] + recipientChannel + labels[0] + dataTypeCode + labels[4] + data.length + labels[3] + offset + labels[2] + length + '}';
    }

    private static final String[] labels;

    // decodes the toString labels from two length-prefixed encoded parts
    static {
        String[] stringArray = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u000f';
        int position = -1;
        int key = 122;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] charArray = encoded.substring(position, position + partLength).toCharArray();
            for (int index = 0; index < charArray.length; index++) {
                charArray[index] = (char) (charArray[index] ^
                        (key ^ ((index % 7 == 0) ? 3 : (index % 7 == 1) ? 24 : (index % 7 == 2) ? 116 : (index % 7 == 3) ? 52 : (index % 7 == 4) ? 41 : (index % 7 == 5) ? 89 : 82)));
            }
            stringArray[count++] = new String(charArray).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
            } else if (!secondPart) {
                encoded = "";
                encodedLength = encoded.length();
                partLength = '\t';
                position = -1;
                key = 28;
                secondPart = true;
            } else {
                break;
            }
        }
        labels = stringArray;
    }

    public interface Handler extends Message.HandlerBase {

        void handle(SshMsgChannelExtendedData message, HandlerContext<Message> context);
    }
}
