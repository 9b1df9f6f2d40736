package com.elrorio.inet.sftp.protocol.messages;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.Arrays;

/**
 * Represents a message of an unrecognized type.
 */
public class UnknownMessage extends Message<UnknownMessage.Handler> {
    public final int messageType;
    public final int id;
    public final byte[] data;

    public UnknownMessage(int messageType, int id, byte[] data) {
        Parameters[] parameters = getParameters();
        this.messageType = messageType;
        this.id = id;
        Parameters.assertNotNull(data);
        this.data = data;
        if (Parameters.getFlags() != null) setParameters(new Parameters[3]);
    }

    @Override
    public void accept(Handler handler, MessageConnection<Message> connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        Parameters[] parameters = getParameters();
        String s = new StringBuilder().append(labels[0]).append(messageType).append(labels[2]).append(id).append(labels[1]).append(Arrays.toString(data)).append('}').toString();
        if (parameters == null) Parameters.setFlags(new int[5]);
        return s;
    }

    private static final String[] labels;
    static {
        // the labels are stored as length-prefixed scrambled chunks and unscrambled here
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u001c';
        int offset = -1;
        while (true) {
            offset++;
            char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            boolean decodeFirst = chunk.length <= 1;
            while (decodeFirst || position < chunk.length) {
                decodeFirst = false;
                int key = (position % 7 == 0) ? 96 : ((position % 7 == 1) ? 107 : ((position % 7 == 2) ? 16 : ((position % 7 == 3) ? 94 : ((position % 7 == 4) ? 26 : ((position % 7 == 5) ? 120 : 4)))));
                chunk[position] = (char) (chunk[position] ^ (63 ^ key));
                position++;
            }
            decoded[count++] = new String(chunk).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        labels = decoded;
    }

    public interface Handler extends HandlerBase {
        void handle(UnknownMessage message, MessageConnection<Message> connection);
    }
}
