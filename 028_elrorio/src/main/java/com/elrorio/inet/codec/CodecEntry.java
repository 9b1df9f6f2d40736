package com.elrorio.inet.codec;

import com.elrorio.util.Preconditions;

import java.util.Arrays;

public class CodecEntry {

    public final String name;
    public final PayloadCodec payloadCodec;
    public final Class[] types;

    public CodecEntry(String name, PayloadCodec payloadCodec, Class... types) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkNotNull(payloadCodec);
        this.payloadCodec = payloadCodec;
        Preconditions.checkNotNull(types);
        this.types = types;
    }

    @Override
    public String toString() {
        return descriptions[1] + name + '\'' +
                descriptions[2] + payloadCodec +
                descriptions[0] + Arrays.toString(types) +
                '}';
    }

    private static final String descriptions[];

    static {
        String[] decoded = new String[3];
        decode("", '\u0011', 4, decoded, 0);
        descriptions = decoded;
    }

    // each chunk is preceded by its length; the first length is given
    private static int decode(String source, int chunkLength, int key, String[] target, int index) {
        int[] mask = {32, 49, 70, 119, 93, 37, 112};
        int position = -1;
        while (true) {
            position++;
            char[] chars = source.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            if ((position += chunkLength) >= source.length()) {
                return index;
            }
            chunkLength = source.charAt(position);
        }
    }

}
