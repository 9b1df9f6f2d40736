package com.elrorio.inet.mft.subsystems;

import com.elrorio.LicenseException;
import com.elrorio.util.Assert;

import java.util.Arrays;
import java.util.List;

public class StringChoice {

  public final String name;
  public final List<String> values;
  private static final String[] strings = new String[]{
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars(""))
  };

  public StringChoice(String name, String... values) {
    Assert.notNull(name);
    this.name = name;
    this.values = Arrays.asList(values);
  }

  public void requireMember(String value) throws LicenseException {
    if (!values.contains(value)) throw new LicenseException(strings[2]);
  }

  @Override
  public String toString() {
    return strings[0] + name + '\'' + strings[1] + values + '}';
  }

  // Decodes the string constants stored in encoded form.
  private static char[] decodeChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2)
      chars[0] ^= '!';
    return chars;
  }

  private static String decodeString(char[] chars) {
    int length = chars.length;
    for (int i = 0; length > i; i++)
      chars[i] ^= 
          i % 0x5 == 0 ? '\\' :
          i % 0x5 == 1 ? 'U' :
          i % 0x5 == 2 ? '\t' :
          i % 0x5 == 3 ? ';' :
          '!';
    return new String(chars).intern();
  }
}
