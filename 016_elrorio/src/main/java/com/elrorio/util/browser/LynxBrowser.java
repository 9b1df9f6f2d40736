package com.elrorio.util.browser;

public class LynxBrowser extends CommonBrowser
{

    public LynxBrowser()
    {
        super(lynxStrings[1], lynxStrings[2]);
    }

    @Override
    public boolean isAvailable()
    {
        try
        {
            return super.isAvailable() && Runtime.getRuntime().exec(lynxStrings[0]).waitFor() == 0;
        }
        catch(Exception exception)
        {
            return false;
        }
    }

    private static char[] encode(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0x41;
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
                key = 0x2b;
                break;
            case 1:
                key = 0x2b;
                break;
            case 2:
                key = 0x27;
                break;
            case 3:
                key = 0x3f;
                break;
            default:
                key = 0x41;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return ((new String(chars)).intern());
    }

    private static final String lynxStrings[] = {
        decode(encode("")), decode(encode("")), decode(encode(""))
    };

}
