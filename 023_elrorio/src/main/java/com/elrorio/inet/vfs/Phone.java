/*
 * Holds a phone number as code, number and extension strings. The setters reject a null code or
 * number through Assert but accept a null extension. The no-argument constructor skips the setters
 * and leaves all three fields null. toString builds its text with a StringBuilder, putting table
 * entries before each value.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;

public class Phone 
{
  private String code;
  private String number;
  private String extension;
  private static final String[] encodedStrings = {decode(""), decode(""), decode("")};

  /**
   * Going through the setters makes the null checks apply at construction too.
   */
  public Phone(String code, String number, String extension)
  {
    super();
    setCode(code);
    setNumber(number);
    setExtension(extension);
  }

  public Phone(Phone other) 
  {
    // The copy passes through the checking constructor, so copying a Phone built with the
    // no-argument constructor fails the code null check.
    this(other.code, other.number, other.extension);
  }

  public Phone()
  {
  }

  public String getCode()
  {
    return code;
  }

  public void setCode(String code)
  {
    Assert.notNull(code);
    this.code = code;
  }

  public String getNumber()
  {
    return number;
  }

  public void setNumber(String number)
  {
    Assert.notNull(number);
    this.number = number;
  }

  public String getExtension()
  {
    return extension;
  }

  public void setExtension(String extension) 
  {
    this.extension = extension;
  }

  public String toString()
  {
    // Each value is followed by a quote character. A null extension prints as null.
    return new StringBuilder().append(encodedStrings[1]).append(code).append('\'')
      .append(encodedStrings[0]).append(number).append('\'')
      .append(encodedStrings[2]).append(extension).append('\'')
      .append('}').toString();
  }

  private static char[] toXorChars(String string) {
    char[] intsX = string.toCharArray();
    if (intsX.length < 2)
      intsX[0] ^= 0x16;
    return intsX;
  }

  /**
   * XORs each character with keys 0x67, 0x37, 0x5A, 0x0C and 0x16, chosen by position modulo five.
   */
  private static String decode(String string) {
    char[] chars = toXorChars(string);
    final int N = chars.length;
    for (int i_ = 0; N > i_; i_++) {
      char ch = chars[i_];
      int xor;
      switch ( i_ % 5) {
        case 0: xor = 0x67; break;
        case 1: xor = 0x37; break;
        case 2: xor = 0x5A; break;
        case 3: xor = 0x0C; break;
        default: xor = 0x16;
      }
      chars[i_] = (char)(ch ^ xor);
    }
    return (new String(chars)).intern();
  }
}
