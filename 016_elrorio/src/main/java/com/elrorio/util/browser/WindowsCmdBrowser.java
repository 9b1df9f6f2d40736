package com.elrorio.util.browser;

public class WindowsCmdBrowser extends CommonBrowser
{

    public WindowsCmdBrowser()
    {
        super(" ", windowsCmdStrings[0]);
    }

    @Override
    public boolean isAvailable()
    {
        return System.getProperty(windowsCmdStrings[1]).startsWith(windowsCmdStrings[2]);
    }

    private static char[] encode(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0x7d;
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
                key = 0x14;
                break;
            case 1:
                key = 0x5f;
                break;
            case 2:
                key = 0x2b;
                break;
            case 3:
                key = 0x13;
                break;
            default:
                key = 0x7d;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return ((new String(chars)).intern());
    }

    private static final String windowsCmdStrings[] = {
        decode(encode("")), decode(encode("")), decode(encode(""))
    };

}
