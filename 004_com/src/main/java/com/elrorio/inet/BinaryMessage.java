package com.elrorio.inet;

import com.elrorio.ArrayUtils;
import com.elrorio.Preconditions2;

public class BinaryMessage extends Message2
{

  public final byte[] data;

  public BinaryMessage(byte[] data)
  {
    Preconditions2.requireNonNull(data);
    this.data = data;
  }

  @Override
  public String toString()
  {
    return encodedString + ArrayUtils.toHexString(data) + '}';
  }

  private static final String encodedString = decodeString(decodeChars(""));

  // XOR-decodes the obfuscated string literal
  private static String decodeString(char cArray[])
  {
    int i = cArray.length;
    int j = i;

    for (int c = 0; j > c; c++)
    {
      int key;
      switch (c % 5)
      {
        case 0:
          key = 62;
          break;
        case 1:
          key = 46;
          break;
        case 2:
          key = 63;
          break;
        case 3:
          key = 112;
          break;
        default:
          key = 119;
          break;
      }
      cArray[c] ^= key;
    }
    return new String(cArray).intern();
  }

  private static char[] decodeChars(String str)
  {
    char ac[] = str.toCharArray();

    if (ac.length < 2)
    {
      ac[0] ^= 0x77;
    }
    return ac;
  }
}
