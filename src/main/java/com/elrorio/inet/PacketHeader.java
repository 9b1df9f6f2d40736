package com.elrorio.inet;

import java.util.Arrays;

class PacketHeader {
    public final int code;
    public final String[] values;


    private PacketHeader(int code, String... values) {
        this.code = code;
        this.values = values;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(labels[0]).append(code).append(labels[1]).append(Arrays.toString(values)).append('}').toString();
    }

    PacketHeader(int code, String[] values, CodecTag tag) {
        this(code, values);
    }

    private static final String[] labels;

    // Decodes the string table from length-prefixed parts.
    static {
        String encoded = "";
        int mixerA = encoded.length();
        int index1 = -1, index2 = 0;
        String[] result = new String[2];
        char mixer = 14;
        while (true) {
            String part = encoded.substring(++index1, index1 + mixer);
            char[] arr = part.toCharArray();
            int len = arr.length;
            int b = 0;
            do {
                arr[b] = (char) (arr[b] ^ (40 ^ new char[]{34, 40, 14, 108, 75, 78, 45}[b % 7]));
                b++;
            } while (b < len);
            String strPart = new String(arr).intern();
            result[index2++] = strPart;
            index1 += mixer;
            if (index1 < mixerA) {
                mixer = encoded.charAt(index1);
                continue;
            }
            labels = result;
            break;
        }
    }
}
