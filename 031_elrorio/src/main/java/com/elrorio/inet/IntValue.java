package com.elrorio.inet;

public class IntValue extends InetConstants {

    public final int value;

    public IntValue(int value) {
        this.value = value;
    }

    public IntValue(Identifier id) {
        this(id.value);
    }

    @Override
    public String toString() {
        return  strings +
                value +
                '}';
    }
    private static final String strings = decodeString(decodeChars(""));

    private static char[] decodeChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-value key cycle
    private static String decodeString(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
            case 0:
                key = 97;
                break;

            case 1:
                key = 121;
                break;

            case 2:
                key = 57;
                break;

            case 3:
                key = 126;
                break;

            default:
                key = 16;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
