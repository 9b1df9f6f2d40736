package com.elrorio.util.browser;

/**
 * Lynx browser implementation.
 *
 * @see CommonBrowser
 */
public class LynxBrowser extends CommonBrowser {
  
  private static final String[] strings = {decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars(""))};

  public LynxBrowser() {
    super(strings[2], strings[1]);
  }
  
  @Override
  public boolean isAvailable() {
    try {
      return super.isAvailable() && 
        Runtime.getRuntime().exec(strings[0]).waitFor() == 0;
    }
    catch (Exception e) {
      return false;
    }
  }
  
  private static char[] toChars(String str) {
    char[]  chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 42;
    }
    return chars;
  }
  
  private static String decode(char[] chars) {
    int len = chars.length;
    for (int i = 0; i < len; i++) {
      char c;
      switch (i % 5) {
        case 0:
          c = 104;
          break;
        case 1:
          c = 118;
          break;
        case 2:
          c = 91;
          break;
        case 3:
          c = 117;
          break;
        default:
          c = 42;
          break;
      }
      chars[i] ^= c;
    }
    return new String(chars).intern();
  }
}
