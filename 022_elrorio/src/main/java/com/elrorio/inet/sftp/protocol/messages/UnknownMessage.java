package com.elrorio.inet.sftp.protocol.messages;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.Arrays;

public class UnknownMessage extends Message<UnknownMessage.Handler> {

    public final int messageType;
    public final int id;
    public final byte[] data;

    public UnknownMessage(int messageType, int id, byte[] data) {
        boolean disabled = isDisabled();
        this.messageType = messageType;
        this.id = id;
        Parameters.assertNotNull(data);
        this.data = data;
        if (Parameters.getFlags() != null) {
            setEnabled(!disabled);
        }
    }

    @Override
    public void accept(Handler handler, MessageConnection<Message> connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        boolean disabled = isDisabled();
        String toString = new StringBuilder(strings[2])
                .append(messageType)
                .append(strings[0])
                .append(id)
                .append(strings[1])
                .append(Arrays.toString(data))
                .append('}')
                .toString();
        if (!disabled) {
            Parameters.setFlags(new int[5]);
        }
        return toString;
    }

    public interface Handler extends HandlerBase {
        void handle(UnknownMessage message, MessageConnection<Message> connection);
    }

    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0005';
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 91;
                        break;
                    case 2:
                        mask = 37;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 110;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (98 ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            // each following chunk is prefixed by its length
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    private static final String[] strings;
}
