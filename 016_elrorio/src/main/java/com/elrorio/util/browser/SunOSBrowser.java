package com.elrorio.util.browser;

public class SunOSBrowser extends CommonBrowser
{

    public SunOSBrowser()
    {
        super(" ", sunOsStrings[0]);
    }

    @Override
    public boolean isAvailable()
    {
        return System.getProperty(sunOsStrings[2]).startsWith(sunOsStrings[1]);
    }

    private static char[] encode(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0x11;
        }
        return chars;
    }

    // XORs each character with a key that cycles every five positions
    private static String decode(char chars[])
    {
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 0x7b;
                break;
            case 1:
                key = 0x74;
                break;
            case 2:
                key = 0x26;
                break;
            case 3:
                key = 0x74;
                break;
            default:
                key = 0x11;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return ((new String(chars)).intern());
    }

    private static final String sunOsStrings[] = {
        decode(encode("")), decode(encode("")), decode(encode(""))
    };

}
