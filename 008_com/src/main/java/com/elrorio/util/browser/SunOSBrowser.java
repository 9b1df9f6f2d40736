package com.elrorio.util.browser;

/**
 * {@link Browser} implementation for the Sun OS.
 *
 */
public class SunOSBrowser
extends CommonBrowser
{
  //--Constants--------------------------------------------
  private static final String[] sunOsStrings;

  static
  {
    sunOsStrings = new String[3];
    sunOsStrings[0] = decodeString(toKeyedChars(""));
    sunOsStrings[1] = decodeString(toKeyedChars(""));
    sunOsStrings[2] = decodeString(toKeyedChars(""));

  }

  //--Constructors-----------------------------------------
  public SunOSBrowser()
  {
    super(" ", sunOsStrings[0]);
  }

  //--Public methods----------------------------------------
  public boolean isAvailable()
  {
    return (System.getProperty(sunOsStrings[1]).startsWith(sunOsStrings[2]));
  }
  private static char[] toKeyedChars(String string)
  {
    char[] chars = string.toCharArray();
    if (chars.length < 2)
    {
      chars[0] ^= (char)104;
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
          chars[i] ^= (char)22;
          break;
        case 1:
          chars[i] ^= (char)13;
          break;
        case 2:
          chars[i] ^= (char)98;
          break;
        case 3:
          chars[i] ^= (char)101;
          break;
        default:
          chars[i] ^= (char)104;
          break;
      }
    }
    return new String(chars).intern();
  }
}
