package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.transfer.Query;
import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;
import com.elrorio.util.event.AbstractEvent;

import java.util.Calendar;

public class DateFilterQuery implements Query<DateFilterQueryVisitor> {

  private final Calendar date;
  private final QueryFilter filter;

  public DateFilterQuery(Calendar date, QueryFilter filter) {
    super();
    Assert.notNull(date);
    this.date = date;
    Assert.notNull(filter);
    this.filter = filter;
  }

  public org.apache.lucene.search.Query accept(DateFilterQueryVisitor visitor) throws Visitable.VisitorException {
    return visitor.visit(this);
  }

  public Calendar getDate() {
    return date;
  }

  public QueryFilter getFilter() {
    return filter;
  }

  @Override
  public String toString() {
    boolean enabled = PatternQuery.enabled;
    String s = TO_STRING_PREFIX
            + date + TO_STRING_SEPARATOR + filter + '}';
    if (AbstractEvent.controlFlag != 0) {
      PatternQuery.enabled = !enabled;
    }
    return s;
  }

  private static final String TO_STRING_PREFIX = unmask(toMaskedChars(""));
  private static final String TO_STRING_SEPARATOR = unmask(toMaskedChars(""));

  private static char[] toMaskedChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x62;
    }
    return chars;
  }

  // Reverses the XOR masking applied to the embedded strings.
  private static String unmask(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 119;
          break;
        case 1:
          key = 7;
          break;
        case 2:
          key = 86;
          break;
        case 3:
          key = 79;
          break;
        default:
          key = 98;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
