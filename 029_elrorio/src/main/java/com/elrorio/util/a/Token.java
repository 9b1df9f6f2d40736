package com.elrorio.util.a;

import com.elrorio.util.Preconditions;

public class Token {

    public final String value;
    public boolean used;
    private static final String[] LABELS;

    // Decodes the label table from its packed, xor-masked form.
    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0011';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 96;
                        break;
                    case 1:
                        key = 61;
                        break;
                    case 2:
                        key = 72;
                        break;
                    case 3:
                        key = 51;
                        break;
                    case 4:
                        key = 16;
                        break;
                    case 5:
                        key = 75;
                        break;
                    default:
                        key = 71;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (20 ^ key));
            }
            decoded[index++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        LABELS = decoded;
    }


    public Token(String value) {
        Preconditions.checkNotNull((Object) value);
        this.value = value;
        this.used = false;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(LABELS[0]).append(value).append('\'').append(LABELS[1]).append(used).append('}').toString();
    }
}
