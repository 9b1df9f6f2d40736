package com.elrorio.inet;

import com.elrorio.Preconditions;

public class TextMessage2 extends Message2
{

    public final String text;

    public TextMessage2(String text)
    {
        Preconditions.checkNotNull((Object) text);
        this.text = text;
    }

    private static final String lookups = decodeString(decodeChars(""));

    @Override
    public String toString()
    {
        return lookups + text + '\'' + (char)125;
    }
    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(67 ^ chars[0]);
        return chars;
    }

    private static String decodeString(char[] ccs) {
        for (int i = 0, l = ccs.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 67;
                    break;
            }
            ccs[i] = (char) (ccs[i] ^ key);
        }
        return new String(ccs).intern();
    }
}
