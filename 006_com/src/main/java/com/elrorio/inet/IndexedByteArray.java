package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.util.Arrays;

/**
 * Indexed byte array.
 */
public class IndexedByteArray extends AbstractPayload {

    /**
     * Array index
     */
    public final int index;

    /**
     * Array data
     */
    public final byte[] data;

    public IndexedByteArray(int index, byte[] data) {
        super(0, null);
        this.index = index;
        Parameters.assertNotNull(data);
        this.data = data;
    }

    @Override
    public String toString() {
        return strings[0] +
                index +
                strings[1] + Arrays.toString(data) +
                '}';
    }

    private static final String[] strings;
    static {
        // decodes the packed string table
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0015';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 30; break;
                    case 1: mask = 88; break;
                    case 2: mask = 68; break;
                    case 3: mask = 45; break;
                    case 4: mask = 18; break;
                    case 5: mask = 51; break;
                    default: mask = 19; break;
                }
                chars[index] = (char) (chars[index] ^ (20 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
    }

}
