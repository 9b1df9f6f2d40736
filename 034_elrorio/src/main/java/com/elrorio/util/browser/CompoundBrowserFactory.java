package com.elrorio.util.browser;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;

import java.util.Collection;

public class CompoundBrowserFactory implements BrowserFactory {

    private final Collection<Browser> browsers;

    private static final String[] strings = {
            CompoundBrowserFactory.decodeString(
                    CompoundBrowserFactory.decodeChars("")),
            CompoundBrowserFactory.decodeString(
                    CompoundBrowserFactory.decodeChars("")),
            CompoundBrowserFactory.decodeString(
                    CompoundBrowserFactory.decodeChars("")),
            CompoundBrowserFactory.decodeString(
                    CompoundBrowserFactory.decodeChars("")),
            CompoundBrowserFactory.decodeString(
                    CompoundBrowserFactory.decodeChars("")),
            CompoundBrowserFactory.decodeString(
                    CompoundBrowserFactory.decodeChars("")),
            CompoundBrowserFactory.decodeString(
                    CompoundBrowserFactory.decodeChars("")),
            CompoundBrowserFactory.decodeString(
                    CompoundBrowserFactory.decodeChars("")),
            CompoundBrowserFactory.decodeString(
                    CompoundBrowserFactory.decodeChars("")),
            CompoundBrowserFactory.decodeString(
                    CompoundBrowserFactory.decodeChars("")),
            CompoundBrowserFactory.decodeString(
                    CompoundBrowserFactory.decodeChars("")),
            CompoundBrowserFactory.decodeString(
                    CompoundBrowserFactory.decodeChars("")),
            CompoundBrowserFactory.decodeString(
                    CompoundBrowserFactory.decodeChars(""))};

    public static CompoundBrowserFactory defaultFactory() {
        int i = CommonBrowser.state;
        CompoundBrowserFactory browserFactory = new CompoundBrowserFactory(
                new DesktopBrowser(),
                new WindowsCmdBrowser(),
                new SunOSBrowser(),
                new MacOpenBrowser(),
                new MacMRJFileUtilsBrowser(),
                new MacNSWorkspaceBrowser(),
                new CommonBrowser(strings[11], strings[4]),
                new CommonBrowser(strings[10], strings[5]),
                new CommonBrowser(
                        strings[12], strings[2]),
                new CommonBrowser(
                        strings[1], strings[9]),
                new CommonBrowser(strings[7], strings[8]),
                new CommonBrowser(strings[3], strings[6]),
                new LynxBrowser());

        if (i != 0) {
            AbstractEvent.swapPending = !AbstractEvent.swapPending;
        }

        return browserFactory;
    }

    public CompoundBrowserFactory(Browser... browsers) {
        this.browsers = CollectionTools.list(browsers);
    }

    public Browser create() throws CreationException {
        int i = CommonBrowser.state;
        for (Browser browser : browsers) {
            if (browser.isAvailable()) return browser;

            if (i != 0) break;
        }

        throw new CreationException(strings[0]);
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 35;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decodeString(char[] chars) {
        int len = chars.length;
        char[] chars2 = chars;
        for (int i = 0; (len = len) > i; i++) {
            chars2[i] ^= (int) (char) (i % 5 == 0
                    ? 21
                    : (i % 5 == 1
                            ? 18
                            : (i % 5 == 2 ? 101 : (i % 5 == 3 ? 66 : 35))));
        }

        return new String(chars2).intern();
    }
}
