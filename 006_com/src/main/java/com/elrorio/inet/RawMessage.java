package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.util.Arrays;

public class RawMessage extends Message5 {

    public final int type;

    public final byte[] payload;

    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0007';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 27;
                        break;
                    case 1:
                        mask = 39;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 61;
                        break;
                    case 4:
                        mask = 37;
                        break;
                    case 5:
                        mask = 71;
                        break;
                    default:
                        mask = 126;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (116 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        strings = decoded;
    }

    public RawMessage(int type, byte[] payload) {
        super(0, null);
        Parameters.assertNotNull(payload);
        this.type = type;
        this.payload = payload;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder = builder.append(strings[1]);
        int type = this.type;
        builder = builder.append(type).append(strings[0]);
        String payloadText = Arrays.toString(this.payload);
        return builder.append(payloadText).append('}').toString();
    }

}
