package com.elrorio.util.browser;

import com.elrorio.inet.Message;
import com.elrorio.util.CollectionTools;

import java.util.Collection;
import java.util.Iterator;

public class CompoundBrowserFactory
    implements BrowserFactory
{

    public static CompoundBrowserFactory defaultFactory()
    {
        boolean flag = CommonBrowser.swapState;
        CompoundBrowserFactory compoundbrowserfactory;
        compoundbrowserfactory = new CompoundBrowserFactory(new Browser[] {
            new DesktopBrowser(), new WindowsCmdBrowser(), new SunOSBrowser(), new MacOpenBrowser(), new MacMRJFileUtilsBrowser(), new MacNSWorkspaceBrowser(), new CommonBrowser(browserStrings[10], browserStrings[5]), new CommonBrowser(browserStrings[8], browserStrings[11]), new CommonBrowser(browserStrings[7], browserStrings[3]), new CommonBrowser(browserStrings[2], browserStrings[1]), new CommonBrowser(browserStrings[6], browserStrings[4]), new CommonBrowser(browserStrings[12], browserStrings[9]), new LynxBrowser()
        });
        if (flag)
        {
            Message.enabled = !Message.enabled;
        }
        
        return compoundbrowserfactory;
    }

    public CompoundBrowserFactory(Browser... browsers)
    {
        this.browsers = CollectionTools.list(browsers);
    }

    public Browser create()
        throws BrowserFactory$CreationException
    {
        boolean flag = CommonBrowser.swapState;
        for(Iterator<Browser> iterator = browsers.iterator(); iterator.hasNext();)
        {
            Browser browser;
            if((browser = iterator.next()).isAvailable())
            {
                return browser;
            }
            if(flag)
            {
                break;
            }
        }

        throw new BrowserFactory$CreationException(browserStrings[0]);
    }

    private static char[] encode(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0x37;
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
                key = 4;
                break;
            case 1:
                key = 0x29;
                break;
            case 2:
                key = 0x66;
                break;
            case 3:
                key = 0x17;
                break;
            default:
                key = 0x37;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return ((new String(chars)).intern());
    }

    private final Collection<Browser> browsers;
    private static final String browserStrings[] = {
        decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), 
        decode(encode("")), decode(encode("")), decode(encode(""))
    };

}
