package com.elrorio.util.browser;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;

import java.util.Collection;

/**
 * <p>{@code BrowserFactory} that tries many browsers returning the first one that is available on 
 * the system.</p>
 * 
 *
 */
public class CompoundBrowserFactory implements BrowserFactory {
  
  private final Collection<Browser> browsers;

  private static final String[] strings = {decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars(""))};

  /**
   * Creates an instance with the default browser order: DesktopBrowser, WindowsCmdBrowser, 
   * SunOSBrowser, the Mac browsers, several command-based browsers and LynxBrowser.
   * @return the default instance.
   */
  public static CompoundBrowserFactory defaultFactory() {
    int count = CommonBrowser.callCount;
    CompoundBrowserFactory factory = new CompoundBrowserFactory(
        new DesktopBrowser(), 
        new WindowsCmdBrowser(),
        new SunOSBrowser(),
        new MacOpenBrowser(),
        new MacMRJFileUtilsBrowser(),
        new MacNSWorkspaceBrowser(),
        new CommonBrowser(strings[0], strings[6]),
        new CommonBrowser(strings[8], strings[10]),
        new CommonBrowser(strings[9], strings[5]),
        new CommonBrowser(strings[1], strings[2]),
        new CommonBrowser(strings[7], strings[3]),
        new CommonBrowser(strings[11], strings[4]),
        new LynxBrowser()
    );
    if (count != 0) {
      AbstractEvent.toggled = !AbstractEvent.toggled;
    }
    return factory;
  }
  
  public CompoundBrowserFactory(Browser... browsers) {
    this.browsers = CollectionTools.list(browsers);
  }

  public Browser create() throws CreationException {
    int count = CommonBrowser.callCount;
    for (Browser browser: browsers) {
      if (browser.isAvailable()) {
        return browser;
      }
      if (count != 0) {
        break;
      }
    }
    throw new CreationException(strings[12]);
  }

  private static char[] toChars(String str) {
    char[]  chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 84;
    }
    return chars;
  }
  
  private static String decode(char[] chars) {
    int len = chars.length;
    for (int i = 0; i < len; i++) {
      char c;
      switch (i % 5) {
        case 0:
          c = 95;
          break;
        case 1:
          c = 19;
          break;
        case 2:
          c = 97;
          break;
        case 3:
          c = 82;
          break;
        default:
          c = 84;
          break;
      }
      chars[i] ^= c;
    }
    return new String(chars).intern();
  }
}
