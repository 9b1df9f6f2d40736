package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.transfer.Query;
import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;

public class PatternQuery implements Query<PatternQueryVisitor> {

  private final String pattern;

  public static boolean enabled;


  public PatternQuery(String pattern) {
    super();
    Assert.notNull(pattern);
    this.pattern = pattern;
  }

  public String getPattern() {
    return pattern;
  }

  public org.apache.lucene.search.Query accept(PatternQueryVisitor visitor) throws Visitable.VisitorException {
    return visitor.visit(this);
  }

  @Override
  public String toString() {
    return TO_STRING_PREFIX + pattern + '\'' + '}';
  }

  private static final String TO_STRING_PREFIX = unmask(toMaskedChars(""));

  private static char[] toMaskedChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x73;
    }
    return chars;
  }

  // Reverses the XOR masking applied to the embedded strings.
  private static String unmask(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 125;
          break;
        case 1:
          key = 36;
          break;
        case 2:
          key = 89;
          break;
        case 3:
          key = 87;
          break;
        default:
          key = 115;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
