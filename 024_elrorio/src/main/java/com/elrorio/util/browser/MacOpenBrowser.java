package com.elrorio.util.browser;

/**
 * Mac command-based browser implementation. 
 * 
 *
 */
public class MacOpenBrowser extends CommonBrowser {

  private static final String[] strings = {decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars(""))};

  public MacOpenBrowser() {
    super(strings[2], strings[3]);
  }
  
  @Override
  public boolean isAvailable() {
    return System.getProperty(strings[1]).startsWith(strings[0]) && super.isAvailable();
  }
  
  private static char[] toChars(String str) {
    char[]  chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 111;
    }
    return chars;
  }
  
  private static String decode(char[] chars) {
    int len = chars.length;
    for (int i = 0; i < len; i++) {
      char c;
      switch (i % 5) {
        case 0:
          c = 71;
          break;
        case 1:
          c = 114;
          break;
        case 2:
          c = 107;
          break;
        case 3:
          c = 4;
          break;
        default:
          c = 111;
          break;
      }
      chars[i] ^= c;
    }
    return new String(chars).intern();
  }
}
