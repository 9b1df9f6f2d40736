package com.elrorio.util.browser;

import com.elrorio.util.reflection.MethodInvoker;

import java.net.URL;

public class DesktopBrowser
    implements Browser
{

    public boolean isAvailable()
    {
        try
        {
            Class desktopClass = Class.forName(desktopStrings[4]);
            if(!((Boolean)MethodInvoker.invoke(desktopClass, desktopStrings[3])).booleanValue())
            {
                return false;
            }
            Object desktop = MethodInvoker.invoke(desktopClass, desktopStrings[2]);
            Class enumClass = Class.forName(desktopStrings[1]);
            return ((Boolean)MethodInvoker.invoke(desktop, desktopStrings[5], Enum.valueOf(enumClass, desktopStrings[0]))).booleanValue();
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
            Class desktopClass = Class.forName(desktopStrings[4]);
            Object desktop = MethodInvoker.invoke(desktopClass, desktopStrings[2]);
            MethodInvoker.invoke(desktop, desktopStrings[6], url.toURI());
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
            chars[0] ^= 1;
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
                key = 0x3e;
                break;
            case 1:
                key = 0x13;
                break;
            case 2:
                key = 0x41;
                break;
            case 3:
                key = 0x1b;
                break;
            default:
                key = 1;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return ((new String(chars)).intern());
    }

    private static final String desktopStrings[] = {
        decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode(""))
    };

}
