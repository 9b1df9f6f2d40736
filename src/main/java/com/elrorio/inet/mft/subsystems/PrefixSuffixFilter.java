/*
 * Accepts file names that start with one fixed text and end with another, ignoring the directory
 * argument.
 */
package com.elrorio.inet.mft.subsystems;

import java.io.File;
import java.io.FilenameFilter;

public final class PrefixSuffixFilter
    implements FilenameFilter
{

    /**
     * Fixed texts: index 1 is the required prefix and index 0 the required suffix.
     */
    private static final String strings[] = { decodeXorString(toXorChars("")), decodeXorString(toXorChars("")) };

    public boolean accept(File file, String s)
    {
        // Both tests must pass, and they are checked on the whole name, so one character can count
        // toward both the prefix and the suffix.
        return s.startsWith(strings[1]) && s.endsWith(strings[0]);
    }

    private static char[] toXorChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x78;
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-value rolling key
    private static String decodeXorString(char chars[])
    {
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 87;
                break;
            case 1:
                key = 26;
                break;
            case 2:
                key = 10;
                break;
            case 3:
                key = 53;
                break;
            default:
                key = 120;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return (new String(chars)).intern();
    }
}
