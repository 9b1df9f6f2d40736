package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ComponentCompressionFactory implements CompressionFactory {

  private final Map<String, ComponentCompressionFactory$Entry> entries;

  public ComponentCompressionFactory(ComponentCompressionFactory$Entry... entries) {
    this.entries = new LinkedHashMap<String, ComponentCompressionFactory$Entry>();
    set(entries);
  }

  public ComponentCompressionFactory set(ComponentCompressionFactory$Entry... entries) {
    for (ComponentCompressionFactory$Entry entry : entries) {
      if (JceMacFactory$Entry.checksDisabled) {
        break;
      }
      this.entries.put(entry.name, entry);
    }
    return this;
  }

  @Override
  public List<String> compressions() {
    return new ArrayList<String>(entries.keySet());
  }

  @Override
  public Compression clientToServerCompressionFor(String compression, CompressionFactory$Mode mode) throws CompressionFactory$OperationException {
    return entryFor(compression).clientToServerCompressionFor(mode);
  }

  @Override
  public Compression serverToClientCompressionFor(String compression, CompressionFactory$Mode mode) throws CompressionFactory$OperationException {
    return entryFor(compression).serverToClientCompressionFor(mode);
  }

  @Override
  public String toString() {
    return strings[0] + entries + '}';
  }

  private ComponentCompressionFactory$Entry entryFor(String compression) {
    ComponentCompressionFactory$Entry entry = entries.get(compression);
    if (JceMacFactory$Entry.checksDisabled || entry != null) {
      return entry;
    } else {
      throw new IllegalArgumentException(strings[1] + compression);
    }
  }

  private static final String[] strings;
  static {
    int i = -1;
    String[] as = new String[2];
    String[] as1 = as;
    int j = 0;
    String s1 = "";
    do {
      char ac[] = s1.toCharArray();
      int k = ac.length;
      for (int l = 0; k > l; l++) {
        char c = ac[l];
        char c1;
        switch (l % 5) {
        case 0: // '\0'
          c1 = '2';
          break;

        case 1: // '\001'
          c1 = '(';
          break;

        case 2: // '\002'
          c1 = '\030';
          break;

        case 3: // '\003'
          c1 = 'o';
          break;

        default:
          c1 = '1';
          break;
        }
        ac[l] = (char) (c ^ c1);
      }

      String s2 = (new String(ac)).intern();
      switch (i) {
      default:
        as1[j] = s2;
        as1 = as;
        j = 1;
        s1 = "";
        i = 0;
        continue;

      case 0: // '\0'
        as1[j] = s2;
        break;
      }
      break;
    } while (true);
    strings = as;
  }
}
