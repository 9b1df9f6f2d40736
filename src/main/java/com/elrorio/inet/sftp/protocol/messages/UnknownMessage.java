package com.elrorio.inet.sftp.protocol.messages;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.Arrays;

public class UnknownMessage extends Message<UnknownMessage.Handler> {
    public interface Handler extends HandlerBase {
        void handle(UnknownMessage unknownMessage, MessageConnection<Message> messageConnection);
    }

    
    public final int messageType;
    public final int id;
    public final byte[] data;
    private static final String[] labels;

    // Decodes the encoded label strings used by toString().
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\u001c';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 4;
                        break;
                    case 1:
                        key = 54;
                        break;
                    case 2:
                        key = 96;
                        break;
                    case 3:
                        key = 17;
                        break;
                    case 4:
                        key = 20;
                        break;
                    case 5:
                        key = 88;
                        break;
                    default:
                        key = 38;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (23 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        labels = decoded;
    }

    
    public UnknownMessage(int messageType, int id, byte[] data) {
        this.messageType = messageType;
        this.id = id;
        Parameters.assertNotNull(data);
        this.data = data;
    }

    @Override
    public void accept(Handler handler, MessageConnection<Message> connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return labels[0] +
                messageType +
                labels[2] +
                id +
                labels[1] +
                Arrays.toString(data) +
                '}';
    }
}
