package com.elrorio.inet.util;

public class CodecFactory
{

  private CodecFactory()
  {
  }

  public static Codec getCodec(String toDown)
  {
    if(toDown == null)
      return null;
    toDown = toDown.toLowerCase();
    return !toDown.equals(maybeDecode(""))
        ? (Codec)(toDown.equals(maybeDecode("")) ? new QuotedPrintable() : (toDown.equals(maybeDecode("")) ? new Uuencode() : (toDown.equals("") ? new Base64() : (toDown.equals("") ? new QuotedPrintable() : null))))
        : new Base64();
  }

  // Reverses the XOR masking of string constants.
  private static String maybeDecode(String s)
  {
    char chars[] = s.toCharArray();
    for(int i = 0; i < chars.length; i++)
    {
      int key;
      switch(i % 5)
      {
      case 0:
        key = 13;
        break;
      case 1:
        key = 121;
        break;
      case 2:
        key = 120;
        break;
      case 3:
        key = 97;
        break;
      default:
        key = 44;
        break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars);
  }

}
