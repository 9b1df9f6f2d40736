package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.transfer.Query;
import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;

public class NameQuery implements Query<NameQueryVisitor> {

  private final String name;

  public NameQuery(String name) {
    super();
    Assert.notNull(name);
    this.name = name;
  }

  public org.apache.lucene.search.Query accept(NameQueryVisitor visitor) throws Visitable.VisitorException {
    return visitor.visit(this);
  }

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return TO_STRING_PREFIX
            + name + '\'' + '}';
  }

  private static final String TO_STRING_PREFIX = unmask(toMaskedChars(""));

  private static char[] toMaskedChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 1;
    }
    return chars;
  }

  // Reverses the XOR masking applied to the embedded strings.
  private static String unmask(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 86;
          break;
        case 1:
          key = 23;
          break;
        case 2:
          key = 123;
          break;
        case 3:
          key = 65;
          break;
        default:
          key = 1;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
