package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

public class Compressions {

  public static final ComponentCompressionFactory$Entry NONE;
  public static final ComponentCompressionFactory$Entry ZLIB;
  public static final ComponentCompressionFactory$Entry[] ALL;

  public static ComponentCompressionFactory initRequired(ComponentCompressionFactory factory) {
    return factory.set(NONE);
  }

  public static ComponentCompressionFactory initOptional(ComponentCompressionFactory factory) {
    return factory.set(ZLIB);
  }

  public static ComponentCompressionFactory initAll(ComponentCompressionFactory factory) {
    return initOptional(initRequired(factory));
  }

  public static ComponentCompressionFactory initAllClient(ComponentCompressionFactory factory) {
    return factory.set(NONE, ZLIB);
  }

  private Compressions() {
  }
  private static final String strings;
  static {
    char ac[] = "".toCharArray();
    int i = ac.length;
    for (int j = 0; i > j; j++) {
      char c = ac[j];
      char c1;
      switch (j % 5) {
      case 0: // '\0'
        c1 = 'v';
        break;

      case 1: // '\001'
        c1 = '\035';
        break;

      case 2: // '\002'
        c1 = '\026';
        break;

      case 3: // '\003'
        c1 = '+';
        break;

      default:
        c1 = '\003';
        break;
      }
      ac[j] = (char) (c ^ c1);
    }

    strings = (new String(ac)).intern();
    NONE = ComponentCompressionFactory$Entry.NONE;
    ZLIB = new Compressions$1(strings);
    ALL = (new ComponentCompressionFactory$Entry[] {
      NONE, ZLIB
    });
  }
}
