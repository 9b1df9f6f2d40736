/*
 * Holds a name and a string of digits and parses the digits on demand in a caller-chosen radix; a
 * static table of labels, built once at class load, is used only by toString.
 */
package com.elrorio.inet;

import com.elrorio.Preconditions;

public class RadixValue
{
  public final String name;
  public final String digits;
  /**
   * Filled by the static block; toString reads slots 0 and 1.
   */
  private static final String[] strings;

  /**
   * Walks a packed table of chunks, each preceded by its length, runs every chunk through toChars
   * and decode with seed 14, and keeps the results in order.
   */
  static
  {
    String[] decoded = new String[2];
    int count = 0;
    // packed table, each chunk is preceded by its length
    String packed = "";
    int chunkLength = 9;
    int pos = -1;
    while (true)
    {
      pos++;
      decoded[count++] = decode(14, toChars(packed.substring(pos, pos + chunkLength)));
      pos += chunkLength;
      if (pos >= packed.length())
      {
        break;
      }
      chunkLength = packed.charAt(pos);
    }
    strings = decoded;
  }

  public RadixValue(String name, String digits)
  {
    Preconditions.requireNonNull(name);
    this.name = name;
    Preconditions.requireNonNull(digits);
    this.digits = digits;
  }

  /**
   * Returns null instead of throwing, for example "ff" gives 255 in radix 16 but null in radix 10,
   * and an out-of-range radix or value also gives null.
   */
  public Integer parseInteger(int radix)
  {
    try
    {
      return Integer.valueOf(this.digits, radix);
    }
    catch (Exception __)
    {}
    return null;
  }

  /**
   * Same null-on-failure contract as parseInteger, but with the wider long range.
   */
  public Long parseLong(int radix)
  {
    try
    {
      return Long.valueOf(this.digits, radix);
    }
    catch (Exception __)
    {}
    return null;
  }

  public String toString()
  {
    return strings[1] + this.name + "\'" +
            strings[0] + this.digits + "\'" +
            '}';
  }

  /**
   * Inputs shorter than two characters get their first character XORed with 0x50 before decoding.
   */
  private static char[] toChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length < 2)
    {
      chars[0] ^= 0x50;
    }
    return chars;
  }

  /**
   * XORs each character with seed ^ mask, the mask cycling through seven values by index % 7; at
   * index 8 (8 % 7 = 1, mask 88) with seed 14 the character is XORed with 86; results are
   * interned.
   */
  private static String decode(int seed, char[] chars)
  {
    for (int index = 0; index < chars.length; index++)
    {
      int mask;
      switch (index % 7)
      {
        case 0:
          mask = 101;
          break;
        case 1:
          mask = 88;
          break;
        case 2:
          mask = 85;
          break;
        case 3:
          mask = 43;
          break;
        case 4:
          mask = 101;
          break;
        case 5:
          mask = 115;
          break;
        default:
          mask = 80;
          break;
      }
      chars[index] = (char) (chars[index] ^ (seed ^ mask));
    }
    return new String(chars).intern();
  }
}
