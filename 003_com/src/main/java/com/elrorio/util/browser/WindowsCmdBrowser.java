package com.elrorio.util.browser;

public class WindowsCmdBrowser extends CommonBrowser
{
  private static final String[] STRINGS = { decode(toChars("")), decode(toChars("")), decode(toChars("")) };

  public WindowsCmdBrowser()
  {
    super(" ", STRINGS[2]);
  }

  @Override
  public boolean isAvailable()
  {
    return System.getProperty(STRINGS[0]).startsWith(STRINGS[1]);
  }

  // Turns a masked constant into characters, flipping a lone character with its own key
  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x2d;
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
          key = 56;
          break;
        case 1:
          key = 71;
          break;
        case 2:
          key = 80;
          break;
        case 3:
          key = 17;
          break;
        default:
          key = 45;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
