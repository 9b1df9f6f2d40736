package com.elrorio.inet;

import com.elrorio.Preconditions;

public class StringPair extends CapabilityFlags {
    public final String key;
    public final String value;
    private static final String[] strings;

    public StringPair(String strA, String strB) {
        Preconditions.requireNonNull((Object) strA);
        key = strA;
        Preconditions.requireNonNull((Object) strB);
        value = strB;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(strings[1]).append(key).append('\'').append(strings[0]).append('}').toString();
    }

    // Single-character inputs get an extra mask.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2e;
        }
        return chars;
    }

    // Decodes an encoded string constant.
    private static String decrypt(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 65;
                    break;
                case 1:
                    mask = 45;
                    break;
                case 2:
                    mask = 29;
                    break;
                case 3:
                    mask = 105;
                    break;
                case 4:
                    mask = 103;
                    break;
                case 5:
                    mask = 59;
                    break;
                default:
                    mask = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    static {
        String[] strings2 = new String[2];
        int i = 0;
        String string = "";
        int i2 = i + "".length();
        char c = 18;
        int i3 = -1;
        while (true) {
            i3++;
            String string2 = decrypt(118, toChars(string.substring(i3, i3 + c)));
            strings2[i++] = string2;
            i3 += c;
            if (i3 >= i2)
                break;
            c = string.charAt(i3);
        }
        strings = strings2;
    }
}
