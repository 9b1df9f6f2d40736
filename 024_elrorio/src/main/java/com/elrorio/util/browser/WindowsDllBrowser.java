package com.elrorio.util.browser;

/**
 * Windows DLL implementation. 
 * 
 *
 */
public class WindowsDllBrowser extends CommonBrowser {
  
  private static final String[] strings = {decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars(""))};

  public WindowsDllBrowser() {
    super(" ", strings[0]);
  }
  
  @Override
  public boolean isAvailable() {
    return System.getProperty(strings[2]).startsWith(strings[1]);
  }
  
  private static char[] toChars(String str) {
    char[]  chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 61;
    }
    return chars;
  }
  
  private static String decode(char[] chars) {
    int len = chars.length;
    for (int i = 0; i < len; i++) {
      char c;
      switch (i % 5) {
        case 0:
          c = 75;
          break;
        case 1:
          c = 57;
          break;
        case 2:
          c = 9;
          break;
        case 3:
          c = 126;
          break;
        default:
          c = 61;
          break;
      }
      chars[i] ^= c;
    }
    return new String(chars).intern();
  }
}
