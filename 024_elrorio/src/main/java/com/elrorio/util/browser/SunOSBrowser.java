package com.elrorio.util.browser;

/**
 * Browser implementation based on the SunOS operating system.
 * 
 *
 */
public class SunOSBrowser extends CommonBrowser {

  private static final String[] strings = {decode(toChars("")), 
    decode(toChars("")), 
    decode(toChars(""))};

  public SunOSBrowser() {
    super(" ", strings[0]);
  }
  
  @Override
  public boolean isAvailable() {
    return System.getProperty(strings[1]).startsWith(strings[2]);
  }
  
  private static char[] toChars(String str) {
    char[]  chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 98;
    }
    return chars;
  }
  
  private static String decode(char[] chars) {
    int len = chars.length;
    for (int i = 0; i < len; i++) {
      char c;
      switch (i % 5) {
        case 0:
          c = 69;
          break;
        case 1:
          c = 76;
          break;
        case 2:
          c = 66;
          break;
        case 3:
          c = 119;
          break;
        default:
          c = 98;
          break;
      }
      chars[i] ^= c;
    }
    return new String(chars).intern();
  }
}
