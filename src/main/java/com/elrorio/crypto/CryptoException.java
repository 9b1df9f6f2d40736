package com.elrorio.crypto;

import com.elrorio.util.Guard;

public class CryptoException
  extends Exception
{
  private final String message;

  public CryptoException(String message)
  {
    super(prefix + message);
    this.message = message;
    if (Guard.getMode() == 0)
    {
      setState(new int[5]);
    }
  }

  public String getDetail()
  {
    return message;
  }

  private static final String prefix;
  private static int[] state;

  public static void setState(int[] value)
  {
    state = value;
  }

  public static int[] getState()
  {
    return state;
  }

  static
  {
    setState(null);

    int i;
    char[] cArray;
    int mask;

    // decodes the message prefix
    {
      String str = "";
      cArray = str.toCharArray();
      for (i = 0, mask = 42; cArray.length > i; i++) { cArray[i] ^= (char) (mask ^ (i % 7 == 0 ? 36 : i % 7 == 1 ? 108 : i % 7 == 2 ? 44 : i % 7 == 3 ? 62 : i % 7 == 4 ? 59 : i % 7 == 5 ? 13 : 11)); }
      prefix = new String(cArray).intern();
    }
  }
}
