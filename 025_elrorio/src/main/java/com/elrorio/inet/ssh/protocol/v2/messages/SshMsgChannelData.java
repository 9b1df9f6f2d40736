package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

public class SshMsgChannelData extends Message<SshMsgChannelData.Handler> {
    
    private static final String[] labels;
    
    // Decodes the label table in two parts.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\t';
        int position = -1;
        int key = 94;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 83;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 22;
                        break;
                    case 4:
                        mask = 21;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u000e';
            position = -1;
            key = 56;
            lastPart = true;
        }
        labels = decoded;
    }
    
    public final int recipientChannel;
    public final byte[] data;
    public final int offset;
    public final int length;
    
    public SshMsgChannelData(int recipientChannel, byte[] data, int offset, int length) {
        this.recipientChannel = recipientChannel;
        Parameters.assertNotNull(data);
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
    public void accept(Handler handler, MessageConnection<Message> connection) {
        handler.handle(this, connection);
    }
    
    @Override
    public String toString() {
        return new StringBuilder().append(labels[1]).append(recipientChannel).append(labels[2])
                .append(data.length).append(labels[3]).append(offset).append(labels[0])
                .append(length).append('}')
                .toString();
    }
    
    public interface Handler extends Message.HandlerBase {
        void handle(SshMsgChannelData message, MessageConnection<Message> connection);
    }
}
