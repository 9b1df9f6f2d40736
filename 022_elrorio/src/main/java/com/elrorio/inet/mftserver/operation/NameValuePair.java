package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;

public class NameValuePair {

    public final String name;
    public final String value;

    private static final String[] labels = unscramble("");

    public NameValuePair(String name, String value) {
        Parameters.assertStringValid(name);
        this.name = name;
        Parameters.assertStringValid(value);
        this.value = value;
    }

    @Override
    public String toString() {
        return labels[0] + name + '\'' + labels[1] + value + '\'' + '}';
    }

    // Strings are stored XOR-scrambled in chunks, each later chunk preceded by its length.
    private static String[] unscramble(String packed) {
        String[] result = new String[2];
        int index = 0;
        int position = 0;
        int chunkLength = 35;
        while (true) {
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (89 ^ mask(i % 7)));
            }
            result[index++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packed.length()) {
                return result;
            }
            chunkLength = packed.charAt(position);
            position++;
        }
    }

    private static int mask(int slot) {
        switch (slot) {
            case 0:
                return 104;
            case 1:
                return 121;
            case 2:
                return 16;
            case 3:
                return 68;
            case 4:
                return 111;
            case 5:
                return 94;
            default:
                return 99;
        }
    }

}
