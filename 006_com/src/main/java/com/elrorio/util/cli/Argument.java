package com.elrorio.util.cli;

import com.elrorio.util.Parameters;

public class Argument {

    public final String value;
    public boolean parsed;


    public Argument(String value) {
        Parameters.assertNotNull(value);
        this.value = value;
        this.parsed = false;

    }

    @Override
    public String toString() {
        return new StringBuilder().
                append(messages[0]).append(value).append('\'').
                append(messages[1]).append(parsed).
                append('}').toString();
    }


    private static final String[] messages;

    // decodes the string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0011';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 37;
                        break;
                    }
                    case 1: {
                        mask = 82;
                        break;
                    }
                    case 2: {
                        mask = 77;
                        break;
                    }
                    case 3: {
                        mask = 116;
                        break;
                    }
                    case 4: {
                        mask = 41;
                        break;
                    }
                    case 5: {
                        mask = 75;
                        break;
                    }
                    default: {
                        mask = 76;
                        break;
                    }
                }
                chars[index] = (char) (chars[index] ^ (98 ^ mask));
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
}
