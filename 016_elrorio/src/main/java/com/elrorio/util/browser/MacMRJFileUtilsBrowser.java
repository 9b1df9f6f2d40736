package com.elrorio.util.browser;

import com.elrorio.util.reflection.MethodInvoker;

import java.net.URL;

public class MacMRJFileUtilsBrowser
    implements Browser
{

    public boolean isAvailable()
    {
        if(!System.getProperty(mrjStrings[3]).startsWith(mrjStrings[2]))
        {
            return false;
        }
        try
        {
            Class.forName(mrjStrings[1]);
            return true;
        }
        catch(Exception exception)
        {
            return false;
        }
    }

    public void display(URL url)
        throws Browser$BrowserException
    {
        try
        {
            Class fileUtilsClass = Class.forName(mrjStrings[1]);
            MethodInvoker.invoke(fileUtilsClass, mrjStrings[0], new Class[] {
                java.lang.String.class
            }, new Object[] {
                url.toString()
            });
        }
        catch(Exception exception)
        {
            throw new Browser$BrowserException(exception);
        }
    }

    private static char[] encode(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0x45;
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
                key = 0x74;
                break;
            case 1:
                key = 0x5a;
                break;
            case 2:
                key = 0x14;
                break;
            case 3:
                key = 0x20;
                break;
            default:
                key = 0x45;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return ((new String(chars)).intern());
    }

    private static final String mrjStrings[] = {
        decode(encode("")), decode(encode("")), decode(encode("")), decode(encode(""))
    };

}
