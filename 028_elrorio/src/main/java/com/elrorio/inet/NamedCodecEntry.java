package com.elrorio.inet;

import com.elrorio.util.Checks;

public class NamedCodecEntry {

    public final String name;
    public final NamedPayloadCodec codec;
    public final Class type;
    private static final String[] MESSAGES;

    // Decodes the message texts used by this class.
    static {
        String[] decoded = new String[3];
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
                        key = 84;
                        break;
                    case 1:
                        key = 34;
                        break;
                    case 2:
                        key = 100;
                        break;
                    case 3:
                        key = 76;
                        break;
                    case 4:
                        key = 24;
                        break;
                    case 5:
                        key = 74;
                        break;
                    default:
                        key = 33;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (84 ^ key));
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

    public NamedCodecEntry(String name, NamedPayloadCodec codec, Class type) {
        Checks.checkNotNull((Object) name);
        this.name = name;

        Checks.checkNotNull(codec);
        this.codec = codec;

        Checks.checkNotNull(type);
        this.type = type;
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append(MESSAGES[0]).append(name).append('\'')
            .append(MESSAGES[2]).append(codec)
            .append(MESSAGES[1]).append(type)
            .append('}')
            .toString();
    }
}
