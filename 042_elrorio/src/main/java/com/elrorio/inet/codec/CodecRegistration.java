package com.elrorio.inet.codec;

import com.elrorio.util.Preconditions;

import java.util.Arrays;

public class CodecRegistration {

    public final String name;
    public final FrameCodec codec;
    public final Class[] types;

    public CodecRegistration(String name, FrameCodec codec, Class... types) {
        Preconditions.requireNonNull((Object) name);
        this.name = name;
        Preconditions.requireNonNull(codec);
        this.codec = codec;
        Preconditions.requireNonNull(types);
        this.types = types;
    }

    @Override
    public String toString() {
        return labels[0] + name + '\'' + labels[1] + codec + labels[2] + Arrays.toString(types) + '}';
    }

    private static final String[] labels;

    // Decodes the label texts: each character is XOR-ed with the key and a value
    // taken by position from a seven-entry table.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0014';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 115;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 123;
                        break;
                    case 3:
                        mask = 51;
                        break;
                    case 4:
                        mask = 13;
                        break;
                    case 5:
                        mask = 59;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (11 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        labels = decoded;
    }
}
