package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.util.Preconditions;

public abstract class ComponentCompressionFactory$Entry {

  public static final ComponentCompressionFactory$Entry NONE;
  public final String name;
  private static final String strings;

  protected ComponentCompressionFactory$Entry(String name) {
    Preconditions.checkNotNull((Object) name);
    this.name = name;
  }

  public abstract Compression clientToServerCompressionFor(CompressionFactory$Mode mode);

  public abstract Compression serverToClientCompressionFor(CompressionFactory$Mode mode);

  static {
    char ac[] = "".toCharArray();
    int i = ac.length;
    for (int j = 0; i > j; j++) {
      char c = ac[j];
      char c1;
      switch (j % 5) {
      case 0: // '\0'
        c1 = '`';
        break;

      case 1: // '\001'
        c1 = '\016';
        break;

      case 2: // '\002'
        c1 = '\030';
        break;

      case 3: // '\003'
        c1 = 'F';
        break;

      default:
        c1 = 's';
        break;
      }
      ac[j] = (char) (c ^ c1);
    }

    strings = (new String(ac)).intern();
    NONE = new ComponentCompressionFactory$Entry$1(strings);
  }
}
