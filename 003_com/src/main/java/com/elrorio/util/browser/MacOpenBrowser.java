package com.elrorio.util.browser;

public class MacOpenBrowser extends CommonBrowser
{
  private static final String[] STRINGS = { decode(toChars("")), decode(toChars("")), decode(toChars("")),
    decode(toChars("")) };

  public MacOpenBrowser()
  {
    super(STRINGS[0], STRINGS[1]);
  }

  @Override
  public boolean isAvailable()
  {
    return (System.getProperty(STRINGS[2]).startsWith(STRINGS[3])) && (super.isAvailable());
  }

  // Turns a masked constant into characters, flipping a lone character with its own key
  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x14;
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
          key = 99;
          break;
        case 1:
          key = 43;
          break;
        case 2:
          key = 43;
          break;
        case 3:
          key = 31;
          break;
        default:
          key = 20;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
