package com.elrorio.util.browser;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;

import java.util.Collection;

public class CompoundBrowserFactory
  implements BrowserFactory
{
  private final Collection<Browser> browsers;
  private static final String[] STRINGS = { decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars("")), decode(toChars("")) };

  public static CompoundBrowserFactory defaultFactory()
  {
    int counter = CommonBrowser.checkCounter;
    CompoundBrowserFactory factory = new CompoundBrowserFactory(new DesktopBrowser(), new WindowsCmdBrowser(), new SunOSBrowser(), new MacOpenBrowser(), new MacMRJFileUtilsBrowser(), new MacNSWorkspaceBrowser(), new CommonBrowser(STRINGS[5], STRINGS[1]), new CommonBrowser(STRINGS[3], STRINGS[12]), new CommonBrowser(STRINGS[7], STRINGS[8]), new CommonBrowser(STRINGS[11], STRINGS[2]), new CommonBrowser(STRINGS[10], STRINGS[4]), new CommonBrowser(STRINGS[9], STRINGS[6]), new LynxBrowser());
    if (counter != 0) {
      AbstractEvent.checkFlag = !AbstractEvent.checkFlag;
    }
    return factory;
  }

  public CompoundBrowserFactory(Browser... browsers) {
    this.browsers = CollectionTools.list(browsers);
  }

  public Browser create() throws BrowserFactory.CreationException
  {
    int counter = CommonBrowser.checkCounter;
    for (Browser browser : this.browsers) {
      if (browser.isAvailable())
        return browser;
      // Only the first browser is tried while the shared counter is set
      if (counter != 0)
        break;
    }
    throw new BrowserFactory.CreationException(STRINGS[0]);
  }

  // Turns a masked constant into characters, flipping a lone character with its own key
  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x53;
    }
    return chars;
  }

  // Removes the repeating five-key XOR mask from a string constant
  private static String decode(char[] chars)
  {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 11;
          break;
        case 1:
          key = 85;
          break;
        case 2:
          key = 49;
          break;
        case 3:
          key = 3;
          break;
        default:
          key = 83;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
