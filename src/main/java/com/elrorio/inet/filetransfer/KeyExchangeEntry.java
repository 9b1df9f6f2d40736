package com.elrorio.inet.filetransfer;

import com.elrorio.util.Parameters;

public class KeyExchangeEntry {
    public final String name;
    public final KeyExchangeFactory factory;
    private static final String[] STRINGS;

    // Decodes the XOR-obfuscated string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u000b';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 95;
                        break;
                    case 1:
                        key = 38;
                        break;
                    case 2:
                        key = 38;
                        break;
                    case 3:
                        key = 29;
                        break;
                    case 4:
                        key = 69;
                        break;
                    case 5:
                        key = 116;
                        break;
                    default:
                        key = 41;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (9 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            break;
        }
        STRINGS = decoded;
    }

    public KeyExchangeEntry(String name, KeyExchangeFactory factory) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(factory);
        this.factory = factory;
    }

    @Override
    public String toString() {
        return STRINGS[1] +
                name + '\'' +
                STRINGS[0] + factory +
                '}';
    }
}
