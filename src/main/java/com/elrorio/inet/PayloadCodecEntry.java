package com.elrorio.inet;

import com.elrorio.util.Checks;

public class PayloadCodecEntry {

    public final PayloadCodec codec;
    public final Class type;
    private static final String[] MESSAGES;

    // Decodes the message texts used by this class.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\r';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 7;
                        break;
                    case 1:
                        key = 27;
                        break;
                    case 2:
                        key = 116;
                        break;
                    case 3:
                        key = 122;
                        break;
                    case 4:
                        key = 106;
                        break;
                    case 5:
                        key = 126;
                        break;
                    default:
                        key = 67;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (4 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        MESSAGES = decoded;
    }

    public PayloadCodecEntry(PayloadCodec codec, Class type) {
        Checks.checkNotNull(codec);
        this.codec = codec;

        Checks.checkNotNull(type);
        this.type = type;
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append(MESSAGES[0]).append(codec)
            .append(MESSAGES[1]).append(type)
            .append('}')
            .toString();
    }
}
