package com.elrorio.util.browser;

import com.elrorio.util.reflection.MethodInvoker;

import java.net.URL;

/**
 * Desktop-based browser implementation, accessed through reflection.
 *
 */
public class DesktopBrowser implements Browser {
  
  private static final String[] strings = {decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars(""))};

  public boolean isAvailable() {
    try {
      Class<?> desktopClass = Class.forName(strings[1]);      
      if (!((Boolean) MethodInvoker.invoke(desktopClass, strings[5]))) {
        return false;
      }
      
      Object desktop = MethodInvoker.invoke(desktopClass, strings[2]);
      
      Class<?> actionClass = Class.forName(strings[6]);
      Enum<?> browseEnum = Enum.valueOf(actionClass.asSubclass(Enum.class), strings[3]);
      
      Object isSupported = MethodInvoker.invoke(desktop, strings[4], browseEnum);
      return ((Boolean) isSupported).booleanValue();
    }
    catch (Exception e) {
      return false;
    }
  }

  public void display(URL url) throws Browser.BrowserException {
    try {
      Class<?> desktopClass = Class.forName(strings[1]);
      Object desktop = MethodInvoker.invoke(desktopClass, strings[2]);
      MethodInvoker.invoke(desktop, strings[0], url.toURI());
    }
    catch (Exception e) {
      throw new Browser.BrowserException(e);
    }
  }
  
  private static char[] toChars(String str) {
    char[]  chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 123;
    }
    return chars;
  }
  
  private static String decode(char[] chars) {
    int len = chars.length;
    for (int i = 0; i < len; i++) {
      char c;
      switch (i % 5) {
        case 0:
          c = 87;
          break;
        case 1:
          c = 122;
          break;
        case 2:
          c = 75;
          break;
        case 3:
          c = 14;
          break;
        default:
          c = 123;
          break;
      }
      chars[i] ^= c;
    }
    return new String(chars).intern();
  }
}
