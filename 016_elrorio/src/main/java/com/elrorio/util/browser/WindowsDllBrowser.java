package com.elrorio.util.browser;

public class WindowsDllBrowser extends CommonBrowser
{

    public WindowsDllBrowser()
    {
        super(" ", windowsDllStrings[0]);
    }

    @Override
    public boolean isAvailable()
    {
        return System.getProperty(windowsDllStrings[1]).startsWith(windowsDllStrings[2]);
    }

    private static char[] encode(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0x57;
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
                key = 0x60;
                break;
            case 1:
                key = 0x17;
                break;
            case 2:
                key = 0x6e;
                break;
            case 3:
                key = 0x48;
                break;
            default:
                key = 0x57;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return ((new String(chars)).intern());
    }

    private static final String windowsDllStrings[] = {
        decode(encode("")), decode(encode("")), decode(encode(""))
    };

}
