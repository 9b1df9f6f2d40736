package com.elrorio.util.browser;

import com.elrorio.inet.Message;
import com.elrorio.util.reflection.MethodInvoker;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

public class MacNSWorkspaceBrowser
    implements Browser
{

    public boolean isAvailable()
    {
        if(!System.getProperty(nsWorkspaceStrings[3]).startsWith(nsWorkspaceStrings[2]))
        {
            return false;
        }
        try
        {
            loadNSWorkspaceClass();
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
        boolean flag = CommonBrowser.swapState;
        try
        {
            Class workspaceClass = loadNSWorkspaceClass();
            Object workspace = MethodInvoker.invoke(workspaceClass, nsWorkspaceStrings[5]);
            MethodInvoker.invoke(workspace, nsWorkspaceStrings[4], new Class[] {
                java.net.URL.class
            }, new Object[] {
                url
            });
        }
        catch(Exception exception)
        {
            throw new Browser$BrowserException(exception);
        }
        if(Message.enabled)
        {
            CommonBrowser.swapState = !flag;
        }
    }

    // Falls back to loading the class from a jar file when it is not on the class path
    private Class<?> loadNSWorkspaceClass()
        throws Exception
    {
        try
        {
            return Class.forName(nsWorkspaceStrings[1]);
        }
        catch(Exception exception)
        {
            return Class.forName(nsWorkspaceStrings[1], true, new URLClassLoader(new URL[] {
                (new File(nsWorkspaceStrings[0])).toURI().toURL()
            }));
        }
    }

    private static char[] encode(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0x40;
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
                key = 0x2d;
                break;
            case 1:
                key = 0x6b;
                break;
            case 2:
                key = 0x67;
                break;
            case 3:
                key = 0x38;
                break;
            default:
                key = 0x40;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return ((new String(chars)).intern());
    }

    private static final String nsWorkspaceStrings[] = {
        decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode(""))
    };

}
