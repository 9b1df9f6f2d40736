package com.elrorio.inet;

public class IntPair extends Message2
{
  public final int first;
  public final int second;
  private static final String[] strings = {
    decode(toChars("")),
    decode(toChars(""))
  };

  public IntPair(int first, int second) {
    this.first = first;
    this.second = second;
  }

  @Override public String toString() {
    return new StringBuilder().append(strings[0]).append(this.first)
      .append(strings[1]).append(this.second)
      .append('}').toString();
  }

  private static char[] toChars(String value)
  {
    char[] chars = value.toCharArray();
    if ((chars.length < 2))
    {
      chars[0] ^= '<';
    }
    return chars;
  }

  // Reverses the XOR mask applied to the string table entries.
  private static String decode(char[] chars)
  {
    int length = chars.length;
    for (int i = 0; length > i; i++)
    {
      chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 58 : i % 5 == 1 ? 58 : i % 5 == 2 ? 104 : i % 5 == 3 ? 65 : '<'));
    }
    return new String(chars).intern();
  }
}
