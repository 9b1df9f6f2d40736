package com.elrorio.util.browser;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;

import java.util.Collection;

public class CompoundBrowserFactory implements BrowserFactory {
    
    // Instance Properties ------------------------------------------------------------------------
    
    private final Collection<Browser> browsers;
    
    
    // Class Methods ------------------------------------------------------------------------------
    
    public static CompoundBrowserFactory defaultFactory() {
        boolean skip = CommonBrowser.skipFlag;
        CompoundBrowserFactory factory = new CompoundBrowserFactory(
            
            new DesktopBrowser(),
            new WindowsCmdBrowser(),
    
            new SunOSBrowser(),
            new MacOpenBrowser(),
            new MacMRJFileUtilsBrowser(),
            new MacNSWorkspaceBrowser(),
            
            new CommonBrowser(strings[9], strings[3]),
            new CommonBrowser(strings[11], strings[1]),
            new CommonBrowser(strings[5], strings[4]),
            new CommonBrowser(strings[2], strings[0]),
            new CommonBrowser(strings[7], strings[10]),
            new CommonBrowser(strings[6], strings[8]),
            
            new LynxBrowser()
        );
        if (skip) {
            AbstractEvent.stateFlag = !AbstractEvent.stateFlag;
        }
        return factory;
    }


    // Setup --------------------------------------------------------------------------------------
    
    public CompoundBrowserFactory(Browser... browsers) {
        this.browsers = CollectionTools.<Browser>list(browsers);
    }

    
    // BrowserFactory Implementation --------------------------------------------------------------
    
    public Browser create() throws CreationException {

        for (Browser browser : browsers) {
            if (browser.isAvailable()) {
                return browser;
            }
            if (CommonBrowser.skipFlag) {
                break;
            }
        }

        throw new CreationException(strings[12]);
    }
    
    private static final String strings[] = {
            decodeToString(toXorChars("")),  // 0
            decodeToString(toXorChars("")),  // 1
            decodeToString(toXorChars("")),  // 2
            decodeToString(toXorChars("")),  // 3
            decodeToString(toXorChars("")),  // 4
            decodeToString(toXorChars("")),  // 5
            decodeToString(toXorChars("")),  // 6
            decodeToString(toXorChars("")),  // 7
            decodeToString(toXorChars("")),  // 8
            decodeToString(toXorChars("")),  // 9
            decodeToString(toXorChars("")),  // 10
            decodeToString(toXorChars("")),  // 11
            decodeToString(toXorChars("")),  // 12
            };


    // Xor Utils ----------------------------------------------------------------------------------

    private static char[] toXorChars(final String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x77;
        return chars;
    }

    private static String decodeToString(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
