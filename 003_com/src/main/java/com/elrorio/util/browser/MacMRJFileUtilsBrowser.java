package com.elrorio.util.browser;

import com.elrorio.util.reflection.MethodInvoker;

import java.net.URL;

public class MacMRJFileUtilsBrowser
  implements Browser
{
  private static final String[] STRINGS = { decode(toChars("")), decode(toChars("")), decode(toChars("")),
    decode(toChars("")) };

  public boolean isAvailable()
  {
    if (!System.getProperty(STRINGS[2]).startsWith(STRINGS[1])) {
      return false;
    }
    try
    {
      Class.forName(STRINGS[0]);
      return true;
    } catch (Exception ex) {
    }
    return false;
  }

  public void display(URL address) throws Browser.BrowserException
  {
    try
    {
      Class clazz = Class.forName(STRINGS[0]);
      MethodInvoker.invoke(clazz, STRINGS[3], new Class[] { String.class }, new Object[] { address.toString() });
    } catch (Exception ex) {
      throw new Browser.BrowserException(ex);
    }
  }

  // Turns a masked constant into characters, flipping a lone character with its own key
  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x15;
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
          key = 12;
          break;
        case 1:
          key = 62;
          break;
        case 2:
          key = 23;
          break;
        case 3:
          key = 19;
          break;
        default:
          key = 21;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
