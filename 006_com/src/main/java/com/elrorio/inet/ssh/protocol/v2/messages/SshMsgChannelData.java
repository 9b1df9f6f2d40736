package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

public class SshMsgChannelData extends Message<SshMsgChannelData.Handler> {
    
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
    
    public SshMsgChannelData(int channel, byte[] bytes) {
        this(channel, bytes, 0, bytes.length);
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
        return new StringBuilder()
            .append(fns[3])
            .append(recipientChannel)
            .append(fns[1])
            .append(data.length)
            .append(fns[0])
            .append(offset)
            .append(fns[2])
            .append(length)
            .append('}')
            .toString();
    }
    
    private static final String[] fns;
    private static final int[] MASKS = {94, 40, 62, 6, 105, 127, 112};

    static {
        // the string table is packed into two masked strings
        String[] decoded = new String[4];
        int count = unpack("", 9, 12, decoded, 0);
        unpack("", 9, 67, decoded, count);
        fns = decoded;
    }

    // each chunk is prefixed by its length, except the first one
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int position = 0;
        int chunkLength = firstLength;
        while (true) {
            target[count++] = decode(packed.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position >= packed.length()) {
                return count;
            }
            chunkLength = packed.charAt(position);
            position++;
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        // the first char is unmasked before the length is checked
        do {
            chars[i] = (char) (chars[i] ^ (key ^ MASKS[i % 7]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        
        void handle(SshMsgChannelData msg, MessageConnection<Message> connection);

    }

}
