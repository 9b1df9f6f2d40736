package com.elrorio.inet;

import com.elrorio.Checks;

public class NamedValue extends SharedState {
  public final String name;
  public final String value;
  
  public NamedValue(String name, String value) {
    Checks.requireNonNull((Object) name);
    this.name = name;
    Checks.requireNonNull((Object) value);
    this.value = value;
  }


  @Override
  public String toString() {
    return labels[1] + name + '\'' + labels[0] + '}';
  }
  
  private static final String[] labels = {
    xorDecode(toXorChars("")), xorDecode(toXorChars(""))
  };
  
  private static char[] toXorChars(String str) {
    char[] result = str.toCharArray();
    if (result.length < 2) {
      result[0] ^= 0x10;
    }
    return result;
  }
  
  private static String xorDecode(char[] xorChars) {
    int len = xorChars.length;
    for (int i = 0; i < len; i++) {
      xorChars[i] = (char) (xorChars[i] ^ " #PQ\u0010".charAt(i % 5));
    }
    return new String(xorChars).intern();
  }
}
