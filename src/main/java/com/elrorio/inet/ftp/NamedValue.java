package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;

public final class NamedValue {
  public static final NamedValue PRIMARY = new NamedValue(unmask(toMaskedChars("")));
  public static final NamedValue SECONDARY = new NamedValue(unmask(toMaskedChars("")));
  public static final NamedValue TERTIARY = new NamedValue(unmask(toMaskedChars("")));
  public static final NamedValue QUATERNARY = new NamedValue(unmask(toMaskedChars("")));

  private String name;
  private String value;


  public NamedValue(String name, String value) {
    Assert.notNull(name);
    Assert.isValidString(value);
    this.name = name;
    this.value = value;
  }

  private NamedValue(String value) {
    this("", value);
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  /**
   * Converts the specified string to an array of characters and xors
   * the first character when the string is shorter than two characters.
   *
   * @param from the string to start with
   * @return the char array
   */
  private static char[] toMaskedChars(String from) {
    char[] to = from.toCharArray();
    if (to.length < 2) {
      to[0] ^= 91;
    }
    return to;
  }

  /**
   * Xors every character of the specified array with a key cycling over five values
   * and returns the result as an interned string. The array is changed in place.
   *
   * @param masked the xored char array
   * @return the decoded interned string
   */
  private static String unmask(char[] masked) {
    for (int i = 0, len = masked.length; i < len; i++) {
      masked[i] ^= (i % 5 == 0) ? 44 :
                   (i % 5 == 1) ? 103 :
                   (i % 5 == 2) ? 115 :
                   (i % 5 == 3) ? 13 : 91;
    }

    return new String(masked).intern();
  }

}
