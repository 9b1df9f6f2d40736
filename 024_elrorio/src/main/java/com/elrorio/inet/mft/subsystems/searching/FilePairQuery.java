package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;

import java.io.File;

public class FilePairQuery implements SearchContext<FilePairQueryVisitor> {

  private final String source;
  private final String target;

  public FilePairQuery(String source, String target) {
    super();
    Assert.notNull(source);
    this.source = source;
    Assert.notNull(target);
    this.target = target;
  }

  public File resolve(FilePairQueryVisitor visitor) throws Visitable.VisitorException {
    return visitor.visit(this);
  }

  public String getSource() {
    return source;
  }

  public String getTarget() {
    return target;
  }

  @Override
  public String toString() {
    return TO_STRING_PREFIX
            + source + '\'' + TO_STRING_SEPARATOR + target + '\'' + '}';
  }

  private static final String TO_STRING_PREFIX = unmask(toMaskedChars(""));
  private static final String TO_STRING_SEPARATOR = unmask(toMaskedChars(""));

  private static char[] toMaskedChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x6e;
    }
    return chars;
  }

  // Reverses the XOR masking applied to the embedded strings.
  private static String unmask(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 106;
          break;
        case 1:
          key = 105;
          break;
        case 2:
          key = 75;
          break;
        case 3:
          key = 108;
          break;
        default:
          key = 110;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
