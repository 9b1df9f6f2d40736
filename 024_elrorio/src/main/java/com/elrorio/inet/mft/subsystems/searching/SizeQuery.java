package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.transfer.Query;
import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;

public class SizeQuery implements Query<SizeQueryVisitor> {

  private final long size;
  private final QueryFilter filter;

  public SizeQuery(long size, QueryFilter filter) {
    super();
    this.size = size;
    Assert.notNull(filter);
    this.filter = filter;
  }

  public org.apache.lucene.search.Query accept(SizeQueryVisitor visitor) throws Visitable.VisitorException {
    return visitor.visit(this);
  }

  public long getSize() {
    return size;
  }

  public QueryFilter getFilter() {
    return filter;
  }

  @Override
  public String toString() {
    return TO_STRING_PREFIX + size + TO_STRING_SEPARATOR + filter + '}';
  }

  private static final String TO_STRING_SEPARATOR = unmask(toMaskedChars(""));
  private static final String TO_STRING_PREFIX = unmask(toMaskedChars(""));

  private static char[] toMaskedChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x20;
    }
    return chars;
  }

  // Reverses the XOR masking applied to the embedded strings.
  private static String unmask(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 51;
          break;
        case 1:
          key = 102;
          break;
        case 2:
          key = 52;
          break;
        case 3:
          key = 113;
          break;
        default:
          key = 32;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
