package com.elrorio.inet;

import java.io.IOException;

public class DetailedIOException extends IOException
{
    public final String detail;

    public DetailedIOException(String detail)
    {
        this.detail = detail;
    }

    @Override
    public String toString()
    {
        return labels[0] + detail + '\'' + labels[1] + super.toString();
    }

    private static final String[] labels = {decodeToString(toKeyChars("")),
        decodeToString(toKeyChars(""))};

    /* Helpers decoding the obfuscated string constants. */
    private static char[] toKeyChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x19;
        return chars;
    }

    private static String decodeToString(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
