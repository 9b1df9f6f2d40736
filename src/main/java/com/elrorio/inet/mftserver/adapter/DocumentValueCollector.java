package com.elrorio.inet.mftserver.adapter;

import java.io.IOException;
import java.util.Collection;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.Collector;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Scorer;

public class DocumentValueCollector extends Collector {

  private final IndexSearcher searcher;
  private final Collection<String> values;

  public DocumentValueCollector(final IndexSearcher searcher, final Collection<String> values) {
    this.searcher = searcher;
    this.values = values;
  }

  @Override
  public void setScorer(Scorer scorer) throws IOException {
  }

  @Override
  public void collect(final int i) throws IOException {
    try {
      final String v = searcher.doc(i).get(fieldKey);
      values.add(v);
    } catch (final Exception e) {
    }
  }

  @Override
  public void setNextReader(IndexReader indexReader, int i) throws IOException {

  }

  @Override
  public boolean acceptsDocsOutOfOrder() {
    return true;
  }

  // Decodes an obfuscated string constant.
  private static String decode(final String encoded) {
    final char[] chars = encoded.toCharArray();
    int index = 0;
    do {
      final int mask;
      switch (index % 7) {
        case 0:
          mask = 90;
          break;
        case 1:
          mask = 27;
          break;
        case 2:
          mask = 6;
          break;
        case 3:
          mask = 91;
          break;
        case 4:
          mask = 23;
          break;
        case 5:
          mask = 4;
          break;
        default:
          mask = 18;
          break;
      }
      chars[index] = (char) (chars[index] ^ (117 ^ mask));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }

  private static final String fieldKey = decode("");
}
