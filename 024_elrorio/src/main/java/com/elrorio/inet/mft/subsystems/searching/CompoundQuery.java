package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.transfer.Query;
import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;

import java.util.Collection;
import java.util.LinkedList;

public class CompoundQuery implements Query<CompoundQueryVisitor> {

  private final Collection<Query> queries;

  public CompoundQuery(Collection<Query> queries) {
    super();
    Assert.notNull(queries);
    this.queries = queries;
  }

  public CompoundQuery() {
    this(new LinkedList<Query>());
  }

  public org.apache.lucene.search.Query accept(CompoundQueryVisitor visitor) throws Visitable.VisitorException {
    return visitor.visit(this);
  }

  public Collection<Query> getQueries() {
    return queries;
  }

  public CompoundQuery addQuery(Query query) {
    Assert.notNull(query);
    queries.add(query);
    return this;
  }

  @Override
  public String toString() {
    return TO_STRING_PREFIX
            + queries + '}';
  }

  private static final String TO_STRING_PREFIX = unmask(toMaskedChars(""));

  private static char[] toMaskedChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x29;
    }
    return chars;
  }

  // Reverses the XOR masking applied to the embedded strings.
  private static String unmask(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 23;
          break;
        case 1:
          key = 32;
          break;
        case 2:
          key = 125;
          break;
        case 3:
          key = 35;
          break;
        default:
          key = 41;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
