package com.elrorio.util.browser;

/**
 * Windows command/shell implementation. 
 * 
 *
 */
public class WindowsCmdBrowser extends CommonBrowser {

  private static final String[] strings = {decode(toChars("")),
    decode(toChars("")),
    decode(toChars(""))};

  public WindowsCmdBrowser() {
    super(" ", strings[2]);
  }

  @Override
  public boolean isAvailable() {
    return System.getProperty(strings[1]).startsWith(strings[0]);
  }

  private static char[] toChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 29;
    }
    return chars;
  }

  private static String decode(char[] chars) {
    int len = chars.length;
    for (int i = 0; i < len; i++) {
      char c;
      switch (i % 5) {
        case 0:
          c = 86;
          break;
        case 1:
          c = 114;
          break;
        case 2:
          c = 66;
          break;
        case 3:
          c = 10;
          break;
        default:
          c = 29;
          break;
      }
      chars[i] ^= c;
    }
    return new String(chars).intern();
  }
}
