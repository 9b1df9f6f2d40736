package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.util.Assert;

public class NamedEntry implements Comparable {
  private String name;
  private long value;

  public NamedEntry() {
    this("", 0L);
  }

  public NamedEntry(String name, long value) {
    setName(name);
    setValue(value);
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    Assert.notNull(name);

    this.name = name;
  }

  public long getValue() {
    return value;
  }

  public void setValue(long value) {
    this.value = value;
  }

  public void increment() {
    ++value;
  }

  public int compareTo(Object o) {
    NamedEntry that = (NamedEntry) o;
    return value < that.value ? -1 : value == that.value ? 0 : 1;
  }

  @Override
  public String toString() {
    return labels[1] + name + '\'' +
           labels[0] + value + '}';
  }

  private static final String[] labels = {
    decodeChars(initChars("")), decodeChars(initChars(""))};
  private static char[] initChars(String s) {
    char[] a = s.toCharArray();
    if (a.length < 2) a[0] ^= 0x56;
    return a;
  }
  // XOR-decodes the characters with a five-value repeating key
  private static String decodeChars(char[] a) {
    for (int i = 0, n = a.length; i < n; ++i)
    {
      int key;
      switch (i % 5) {
        case 0: key = 78; break;
        case 1: key = 27; break;
        case 2: key = 31; break;
        case 3: key = 17; break;
        default: key = 86; break;
      }
      a[i] ^= key;
    }
    return new String(a).intern();
  }
}
