package com.elrorio.inet;

import com.elrorio.util.Preconditions;
import com.elrorio.util.io.DataCodec;

public class CodecRegistration {

    public final int codecId;
    public final Class messageClass;
    public final DataCodec<Message> codec;
    private static final String[] messages = decodeAll("", 12, 3);

    public CodecRegistration(int codecId, Class clazz, DataCodec<Message> codec) {
        this.codecId = codecId;
        Preconditions.checkNotNull(clazz);
        this.messageClass = clazz;
        Preconditions.checkNotNull(codec);
        this.codec = codec;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(messages[0])
                .append(codecId)
                .append(messages[1])
                .append(messageClass)
                .append(messages[2])
                .append(codec)
                .append('}')
                .toString();
    }

    // Packed strings: each segment after the first is preceded by its length character.
    private static String[] decodeAll(String packed, int firstLength, int count) {
        String[] result = new String[count];
        int slot = 0;
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            result[slot++] = decode(packed.substring(position, position + length));
            position += length;
            if (position >= packed.length()) {
                return result;
            }
            length = packed.charAt(position);
        }
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 103;
                    break;
                case 4:
                    key = 69;
                    break;
                case 5:
                    key = 7;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (102 ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
