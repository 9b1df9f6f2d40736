package com.elrorio.util.browser;

import com.elrorio.util.reflection.MethodInvoker;

import java.net.URL;

public class DesktopBrowser
  implements Browser
{
  private static final String[] STRINGS = { decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars("")), decode(toChars("")) };

  public boolean isAvailable()
  {
    try
    {
      Class desktopClass = Class.forName(STRINGS[1]);
      boolean supported = ((Boolean)MethodInvoker.invoke(desktopClass, STRINGS[4])).booleanValue();

      if (!supported) {
        return false;
      }

      Object desktop = MethodInvoker.invoke(desktopClass, STRINGS[2]);
      Class enumClass = Class.forName(STRINGS[3]);
      Object constant = Enum.valueOf(enumClass, STRINGS[6]);

      return ((Boolean)MethodInvoker.invoke(desktop, STRINGS[5], constant)).booleanValue();
    } catch (Exception ex) {
      return false;
    }
  }

  public void display(URL address) throws Browser.BrowserException
  {
    try
    {
      Class desktopClass = Class.forName(STRINGS[1]);
      Object desktop = MethodInvoker.invoke(desktopClass, STRINGS[2]);

      MethodInvoker.invoke(desktop, STRINGS[0], address.toURI());
    } catch (Exception ex) {
      throw new Browser.BrowserException(ex);
    }
  }

  // Turns a masked constant into characters, flipping a lone character with its own key
  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x55;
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
          key = 4;
          break;
        case 1:
          key = 74;
          break;
        case 2:
          key = 116;
          break;
        case 3:
          key = 54;
          break;
        default:
          key = 85;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
