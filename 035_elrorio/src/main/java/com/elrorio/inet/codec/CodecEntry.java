package com.elrorio.inet.codec;

import com.elrorio.util.Preconditions;

import java.util.Arrays;

public class CodecEntry {

    public final String name;
    public final PayloadCodec payloadCodec;
    public final Class[] classes;
    private static final String[] messages;

    // Decodes the message strings.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\b';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 66;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 98;
                        break;
                    default:
                        mask = 53;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (16 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        messages = decoded;
    }

    public CodecEntry(String name, PayloadCodec payloadCodec, Class... classes) {
        Preconditions.requireNonNull((Object) name);
        this.name = name;
        Preconditions.requireNonNull(payloadCodec);
        this.payloadCodec = payloadCodec;
        Preconditions.requireNonNull(classes);
        this.classes = classes;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(messages[2]).append(name).append('\'')
                .append(messages[0]).append(payloadCodec)
                .append(messages[1]).append(Arrays.toString(classes))
                .append('}')
                .toString();
    }
}
