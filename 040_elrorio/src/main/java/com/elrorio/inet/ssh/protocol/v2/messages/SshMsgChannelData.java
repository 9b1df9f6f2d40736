package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.Checks;
import com.elrorio.util.net.handler.HandlerContext;

public class SshMsgChannelData extends Message<SshMsgChannelData.Handler> {

    public final int recipientChannel;
    public final byte[] data;
    public final int offset;
    public final int length;

    public SshMsgChannelData(int recipientChannel, byte[] data, int offset, int length) {
        this.recipientChannel = recipientChannel;
        Checks.notNull(data);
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
    public void accept(Handler handler, HandlerContext<Message> context) {
        handler.handle(this, context);
    }

    @Override
    public String toString() {
        return labels[1] + recipientChannel + labels[0] + data.length + labels[2] + offset + labels[3] + length + '}';
    }

    private static final String[] labels;

    // decodes the toString labels from two length-prefixed encoded parts
    static {
        String[] stringArray = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u000e';
        int position = -1;
        int key = 28;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] charArray = encoded.substring(position, position + partLength).toCharArray();
            for (int index = 0; index < charArray.length; index++) {
                charArray[index] = (char) (charArray[index] ^
                        (key ^ ((index % 7 == 0) ? 26 : (index % 7 == 1) ? 48 : (index % 7 == 2) ? 38 : (index % 7 == 3) ? 117 : (index % 7 == 4) ? 38 : (index % 7 == 5) ? 93 : 16)));
            }
            stringArray[count++] = new String(charArray).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
            } else if (!secondPart) {
                encoded = "";
                encodedLength = encoded.length();
                partLength = '\t';
                position = -1;
                key = 122;
                secondPart = true;
            } else {
                break;
            }
        }
        labels = stringArray;
    }

    public interface Handler extends Message.HandlerBase {

        void handle(SshMsgChannelData message, HandlerContext<Message> context);
    }
}
