package com.elrorio.util.browser;

/**
 * {@link Browser} implementation for Windows, using the command line.
 *
 */
public class WindowsCmdBrowser
extends CommonBrowser
{
  //--Constants---------------------------------------------
  private static final String[] windowsCmdStrings;

  static
  {
    windowsCmdStrings = new String[3];
    windowsCmdStrings[0] = decodeString(toKeyedChars(""));
    windowsCmdStrings[1] = decodeString(toKeyedChars(""));
    windowsCmdStrings[2] = decodeString(toKeyedChars(""));

  }


  //--Constructors---------------------------------------------
  public WindowsCmdBrowser()
  {
    super(" ", windowsCmdStrings[2]);
  }

  //--Public methods-------------------------------------------
  public boolean isAvailable()
  {
    return System.getProperty(windowsCmdStrings[0]).startsWith(windowsCmdStrings[1]);
  }
  private static char[] toKeyedChars(String string)
  {
    char[] chars = string.toCharArray();
    if (chars.length < 2)
    {
      chars[0] ^= (char)24;
    }
    return chars;
  }

  private static String decodeString(char[] encodedChars)
  {
    char[] chars = encodedChars;
    for (int i = 0, length = chars.length; i < length; i++)
    {
      switch (i % 5)
      {
        case 0:
          chars[i] ^= (char)53;
          break;
        case 1:
          chars[i] ^= (char)47;
          break;
        case 2:
          chars[i] ^= (char)18;
          break;
        case 3:
          chars[i] ^= (char)75;
          break;
        default:
          chars[i] ^= (char)24;
          break;
      }
    }
    return new String(chars).intern();
  }
}
