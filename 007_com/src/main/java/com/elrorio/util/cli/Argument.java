package com.elrorio.util.cli;

import com.elrorio.util.Parameters;

public class Argument {
    public final String value;
    public boolean parsed;

    public Argument(final String value) {
        Parameters.assertNotNull(value);
        this.value = value;
        this.parsed = false;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(textShell[0]).append(value).append('\'').append(textShell[1]).append(parsed).append('}');
        return builder.toString();
    }

    // Splits the scrambled data into length-prefixed chunks and XORs each with a rotating key.
    private static String[] decodeStrings(String data, int firstLength, int count, int seed, int[] keys) {
        String[] result = new String[count];
        int index = 0;
        int chunkLength = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int k = 0;
            do {
                chars[k] = (char) (chars[k] ^ (seed ^ keys[k % 7]));
            } while (++k < chars.length);
            result[index++] = new String(chars).intern();
            if ((offset += chunkLength) >= data.length()) {
                return result;
            }
            chunkLength = data.charAt(offset);
        }
    }

    private static final String[] textShell = decodeStrings("", 17, 2, 25, new int[] {95, 61, 29, 38, 103, 13, 9});
}
