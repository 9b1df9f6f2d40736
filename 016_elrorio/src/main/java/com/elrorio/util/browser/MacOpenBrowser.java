package com.elrorio.util.browser;

public class MacOpenBrowser extends CommonBrowser
{

    public MacOpenBrowser()
    {
        super(macOpenStrings[1], macOpenStrings[0]);
    }

    @Override
    public boolean isAvailable()
    {
        return System.getProperty(macOpenStrings[2]).startsWith(macOpenStrings[3]) && super.isAvailable();
    }

    private static char[] encode(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0x63;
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
                key = 0x73;
                break;
            case 1:
                key = 0x7e;
                break;
            case 2:
                key = 0x5c;
                break;
            case 3:
                key = 0x6f;
                break;
            default:
                key = 0x63;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return ((new String(chars)).intern());
    }

    private static final String macOpenStrings[] = {
        decode(encode("")), decode(encode("")), decode(encode("")), decode(encode(""))
    };

}
