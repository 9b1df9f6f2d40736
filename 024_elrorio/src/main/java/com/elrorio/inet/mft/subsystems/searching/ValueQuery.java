package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;

import java.io.File;

public class ValueQuery implements SearchContext<ValueQueryVisitor> {

  private final String value;

  public ValueQuery(String value) {
    super();
    Assert.notNull(value);
    this.value = value;
  }

  public File resolve(ValueQueryVisitor visitor) throws Visitable.VisitorException {
    return (File) visitor.visit(this);
  }

  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return TO_STRING_PREFIX + value + '\'' + '}';
  }

  private static final String TO_STRING_PREFIX = unmask(toMaskedChars(""));

  private static char[] toMaskedChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x28;
    }
    return chars;
  }

  // Reverses the XOR masking applied to the embedded strings.
  private static String unmask(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 37;
          break;
        case 1:
          key = 6;
          break;
        case 2:
          key = 98;
          break;
        case 3:
          key = 86;
          break;
        default:
          key = 40;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
