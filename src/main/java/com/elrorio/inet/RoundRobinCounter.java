package com.elrorio.inet;

public class RoundRobinCounter {

  public final int min;
  public final int max;

  private int current;

  private static final String[] labels = { xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) };

  public RoundRobinCounter(int min, int max) {
    this.min = min;
    this.max = max;
    this.current = min;
  }

  public int next() {
    int next = current++;
    if (current > max) {
      current = min;
    }
    return next;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder()
        .append(labels[1]).append(min)
        .append(labels[0]).append(max)
        .append(labels[2]).append(current)
        .append('}');
    return sb.toString();
  }

  private static char[] toXorChars(String s) {
    char[] xor = s.toCharArray();
    if (xor.length < 2) {
     xor[0] = (char) (xor[0] ^ 8);
    }
    return xor;
  }

  private static String xorDecode(char[] chars) {
    char[] keys = new char[]{16, 34, 109, 71, 8};
    for (int i = 0, n=chars.length; i < n; ++i) {
     chars[i] = (char) (chars[i] ^ keys[i%keys.length]);
    }
    return new String(chars).intern();
  }
}
