package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

public class TransferRequest extends Message<SyncMessageHandler> {

    public final String key;

    public final String value;

    public TransferRequest(String key, String value) {
        Parameters.assertNotNull(key);
        this.key = key;
        Parameters.assertNotNull(value);
        this.value = value;
    }

    @Override
    public void accept(SyncMessageHandler listener, MessageConnection<Message> connection) {
        listener.handle(this, connection);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(labels[1])
                .append(key)
                .append('\'')
                .append(labels[0])
                .append(value)
                .append('\'')
                .append('}')
                .toString();
    }

    private static final String[] labels;

    // decodes the packed label strings, each segment prefixed by its length
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u000b';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            boolean decode = chars.length <= 1;
            while (true) {
                if (decode) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 45;
                            break;
                        case 1:
                            mask = 19;
                            break;
                        case 2:
                            mask = 104;
                            break;
                        case 3:
                            mask = 122;
                            break;
                        case 4:
                            mask = 121;
                            break;
                        case 5:
                            mask = 45;
                            break;
                        default:
                            mask = 56;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (27 ^ mask));
                    index++;
                } else if (chars.length <= index) {
                    break;
                }
                decode = !decode;
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) >= packedLength)
                break;
            segmentLength = packed.charAt(offset);
        }
        labels = decoded;
    }

}
