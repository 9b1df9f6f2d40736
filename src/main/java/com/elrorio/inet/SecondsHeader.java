package com.elrorio.inet;

import com.elrorio.util.Time;

public class SecondsHeader extends KeyValue {

    public SecondsHeader(Time seconds) {
        this((int)seconds.toSeconds());
    }

    public SecondsHeader(int seconds) {
        super(strings[0], String.valueOf(seconds));
    }

    public int intValue() {
        return Integer.parseInt(value);
    }

    public static final String headerName;
    private static final String[] strings;

    // Decodes the string table of this class.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0007';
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
                        mask = 37;
                        break;
                    }
                    case 1: {
                        mask = 76;
                        break;
                    }
                    case 2: {
                        mask = 115;
                        break;
                    }
                    case 3: {
                        mask = 1;
                        break;
                    }
                    case 4: {
                        mask = 27;
                        break;
                    }
                    case 5: {
                        mask = 93;
                        break;
                    }
                    default: {
                        mask = 45;
                        break;
                    }
                }
                chars[position] = (char) (chars[position] ^ (120 ^ mask));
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
        headerName = SecondsHeader.strings[1];
    }
}
