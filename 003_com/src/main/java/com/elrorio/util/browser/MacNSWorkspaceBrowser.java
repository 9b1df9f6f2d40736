package com.elrorio.util.browser;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.reflection.MethodInvoker;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

public class MacNSWorkspaceBrowser
  implements Browser
{
  private static final String[] STRINGS = { decode(toChars("")), decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")), decode(toChars("")) };

  public boolean isAvailable()
  {
    if (!System.getProperty(STRINGS[5]).startsWith(STRINGS[4])) {
      return false;
    }
    try
    {
      loadNSWorkspaceClass();
      return true;
    } catch (Exception ex) {
    }
    return false;
  }

  public void display(URL address) throws Browser.BrowserException
  {
    int counter = CommonBrowser.checkCounter;
    try
    {
      Class clazz = loadNSWorkspaceClass();
      Object workspace = MethodInvoker.invoke(clazz, STRINGS[0]);

      MethodInvoker.invoke(workspace, STRINGS[1], new Class[] { URL.class }, new Object[] { address });
    } catch (Exception ex) {
      throw new Browser.BrowserException(ex);
    }
    if (AbstractEvent.checkFlag) {
      counter++;
      CommonBrowser.checkCounter = counter;
    }
  }

  private Class<?> loadNSWorkspaceClass()
    throws Exception
  {
    try
    {
      return Class.forName(STRINGS[3]);
    }
    catch (Exception ex)
    {
      URL classPathUrl = new File(STRINGS[2]).toURI().toURL();
      URLClassLoader classloader = new URLClassLoader(new URL[] { classPathUrl });
      return Class.forName(STRINGS[3], true, classloader); }
  }

  // Turns a masked constant into characters, flipping a lone character with its own key
  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x37;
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
          key = 111;
          break;
        case 1:
          key = 41;
          break;
        case 2:
          key = 117;
          break;
        case 3:
          key = 48;
          break;
        default:
          key = 55;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
