package com.elrorio.inet.client.http.message;

public abstract class StringCache {


  private static String[] strings;

  public static void setStrings(String[] strings) {
    StringCache.strings = strings;
  }

  public static String[] getStrings() {
    return strings;
  }

  static {
    if (getStrings() == null)
      setStrings(new String[3]);
  }
}
