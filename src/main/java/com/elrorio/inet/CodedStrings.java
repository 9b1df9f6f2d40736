/*
 * Immutable pair of a numeric code and its string arguments, with a toString that prints both.
 */
package com.elrorio.inet;

import java.util.Arrays;

class CodedStrings
{

    private CodedStrings(int code, String... args)
    {
        this.code = code;
        // The array is stored as given, not copied, so later changes by the caller show through
        // the public args field.
        this.args = args;
    }

    public final int code;
    public final String args[];

    @Override
    public String toString()
    {
        return strings[1] + code + strings[0] + Arrays.toString(args) + '}';
    }

    /**
     * Package-level entry point; the ArgsHelper argument is ignored, and the private constructor
     * stores code and args.
     */
    CodedStrings(int code, String args[], ArgsHelper helper)
    {
        this(code, args);
    }

    private static char[] xorChars(String in)
    {
        char[] data = in.toCharArray();

        if (data.length < 2) data[0] ^= 58;
        return data;
    }

    private static String decryptString(char[] xored)
    {
        for (int i = 0; i < xored.length; i++)
        {
            switch (i % 5)
            {
            case 0:
                xored[i] ^= 126;
                break;
            case 1:
                xored[i] ^= 46;
                break;
            case 2:
                xored[i] ^= 28;
                break;
            case 3:
                xored[i] ^= 54;
                break;
            default:
                xored[i] ^= 58;
                break;
            }
        }
        return new String(xored).intern();
    }

    private static final String[] strings = new String[] {decryptString(xorChars("")), decryptString(xorChars("")) };
}
