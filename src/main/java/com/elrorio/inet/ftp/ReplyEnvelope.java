package com.elrorio.inet.ftp;

import com.elrorio.util.Parameters;

import java.util.Arrays;

class ReplyEnvelope {

    public final String text;
    public final byte[] payload;
    public final boolean hasPrefix;

    private static final String[] strings;
    // Decodes the string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String s = "";
        int length = "".length();
        char chunkLength = '!';
        int position = -1;
        while (true) {
            ++position;
            char[] data = s.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 112;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    case 4:
                        mask = 114;
                        break;
                    case 5:
                        mask = 17;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                data[index] = (char)(data[index] ^ (32 ^ mask));
                index++;
            } while (index < data.length);
            decoded[count++] = new String(data).intern();
            if ((position += chunkLength) < length) {
                chunkLength = s.charAt(position);
                continue;
            }
            strings = decoded;
            break;
        }
    }

    private ReplyEnvelope(String text, byte[] payload, boolean hasPrefix) {
        Parameters.assertNotNull(text);
        this.text = text;
        Parameters.assertNotNull(payload);
        this.payload = payload;
        this.hasPrefix = hasPrefix;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[2]).append(this.text).append('\'');
        sb.append(strings[1]).append(Arrays.toString(this.payload));
        sb.append(strings[0]).append(this.hasPrefix);
        sb.append('}');
        return sb.toString();
    }

    ReplyEnvelope(String text, byte[] payload, boolean hasPrefix, ConstructorMarker constructorMarker) {
        this(text, payload, hasPrefix);
    }
}
