package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;

public class CodecRegistration {

    public final int messageId;
    public final Class messageType;
    public final DataCodec<Message2> codec;

    private static final String[] TO_STRING_PARTS;

    static {
        // decode the texts kept in encoded form
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u000f';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 43; break;
                    case 1: mask = 119; break;
                    case 2: mask = 100; break;
                    case 3: mask = 5; break;
                    case 4: mask = 31; break;
                    case 5: mask = 101; break;
                    default: mask = 121; break;
                }
                chars[index] = (char) (chars[index] ^ (59 ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        TO_STRING_PARTS = strings;
    }

    public CodecRegistration(int messageId, Class messageType, DataCodec<Message2> codec) {
        this.messageId = messageId;
        Parameters.assertNotNull(messageType);
        this.messageType = messageType;
        Parameters.assertNotNull(codec);
        this.codec = codec;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(TO_STRING_PARTS[2]).append(messageId);
        sb.append(TO_STRING_PARTS[0]).append(messageType);
        sb.append(TO_STRING_PARTS[1]).append(codec);
        sb.append('}');
        return sb.toString();
    }
}
