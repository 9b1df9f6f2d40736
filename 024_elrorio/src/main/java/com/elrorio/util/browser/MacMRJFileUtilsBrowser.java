package com.elrorio.util.browser;

import com.elrorio.util.reflection.MethodInvoker;

import java.net.URL;

/**
 * MacOSX MRJ file utilities browser implementation.
 *
 */
public class MacMRJFileUtilsBrowser implements Browser {
  
  private static final String[] strings = {decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars(""))};

  public boolean isAvailable() {
    String os = System.getProperty(strings[2]);
    if (!os.startsWith(strings[1])) {
      return false;
    }
    
    try {
      Class.forName(strings[0]);
      return true;
    }
    catch (Exception e) {
      return false;
    }
  }

  public void display(URL url) throws Browser.BrowserException {
    try {
      Class<?> clazz = Class.forName(strings[0]);
      MethodInvoker.invoke(clazz, strings[3],
          new Class[] {String.class}, new Object[] {url.toString()});
    }
    catch (Exception e) {
      throw new Browser.BrowserException(e);
    }
  }

  private static char[] toChars(String str) {
    char[]  chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 90;
    }
    return chars;
  }
  
  private static String decode(char[] chars) {
    int len = chars.length;
    for (int i = 0; i < len; i++) {
      char c;
      switch (i % 5) {
        case 0:
          c = 97;
          break;
        case 1:
          c = 91;
          break;
        case 2:
          c = 118;
          break;
        case 3:
          c = 21;
          break;
        default:
          c = 90;
          break;
      }
      chars[i] ^= c;
    }
    return new String(chars).intern();
  }
}
