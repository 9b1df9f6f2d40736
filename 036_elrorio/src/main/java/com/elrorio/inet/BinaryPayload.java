package com.elrorio.inet;

import com.elrorio.util.ArrayUtils2;
import com.elrorio.util.Preconditions;

public class BinaryPayload extends Message3 {

    public final byte[] bytes;

    public BinaryPayload(byte[] bytes) {
        Preconditions.checkNotNull(bytes);
        this.bytes = bytes;
    }

    @Override
    public String toString() {
        return strings + ArrayUtils2.toHexString(this.bytes) + '}';
    }

    private static final String strings;

    static {
        strings = decode("");
    }

    // String literals are stored XOR-encoded with a five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
