package com.elrorio.inet;

public class LongHeader extends KeyValue {

    public LongHeader(long value) {
        super(strings[0], String.valueOf(value));
    }

    public long longValue() {
        return Long.parseLong(value);
    }

    public static final String headerName;
    private static final String[] strings;

    // Decodes the string table of this class.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            // a chunk of at most one character is decoded before its length is checked
            boolean decodeNext = chars.length <= 1;
            while (decodeNext || position < chars.length) {
                int mask;
                switch (position % 7) {
                    case 0: {
                        mask = 16;
                        break;
                    }
                    case 1: {
                        mask = 31;
                        break;
                    }
                    case 2: {
                        mask = 76;
                        break;
                    }
                    case 3: {
                        mask = 98;
                        break;
                    }
                    case 4: {
                        mask = 63;
                        break;
                    }
                    case 5: {
                        mask = 124;
                        break;
                    }
                    default: {
                        mask = 32;
                        break;
                    }
                }
                chars[position] = (char) (chars[position] ^ (78 ^ mask));
                position++;
                decodeNext = false;
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        strings = decoded;
        headerName = LongHeader.strings[1];
    }
}
