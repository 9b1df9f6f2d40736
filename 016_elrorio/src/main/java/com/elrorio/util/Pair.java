package com.elrorio.util;

public final class Pair<F,S> {

  public F first;
  public S second;

  /**
   * Pair creator.
   *
   * @param f first
   * @param s second
   *
   * @return new pair with first={@code f}, second={@code s}
   *
   */
  public static <F,S> Pair<F,S> pair(F f, S s) {
    return new Pair<F,S>(f, s);
  }

  /**
   * Pair of equal values.
   *
   * @param value any
   *
   * @return new pair with first=second={@code value}
   *
   */
  public static <F> Pair<F,F> pair(F value) {
    return pair(value, value);
  }

  /**
   * Creates with specified {@code first} and {@code second}.
   *
   * @param first first
   * @param second second
   */
  public Pair(F first, S second) {
    this.first = first;
    this.second = second;
  }

  /**
   * Creates new Pair with both nulls first={@code null}, second={@code null}
   *
   */
  public Pair() {
    this(null, null);
  }

  public F getFirst() {
    return first;
  }

  public void setFirst(F first) {
    this.first = first;
  }

  public S getSecond() {
    return second;
  }

  public void setSecond(S second) {
    this.second = second;
  }

  /** Pair string representation.
   *
   * @return String representation
   *
   */
  @Override
  public String toString() {
    StringBuffer buf = new StringBuffer(messages[1]);
    buf.append(first);
    buf.append(messages[0]);
    buf.append(second);
    buf.append('}');
    return buf.toString();
  }

  private static final String[] messages = {decodeString(toKeyedChars("")), decodeString(toKeyedChars(""))};

  private static char[] toKeyedChars(String original) {
    char[] chars = original.toCharArray();
    if (chars.length < 2) chars[0] ^= 75;
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, n = chars.length; n > i; ) {
    int chart = 75;
    switch (i % 0x5) {
    case 0:
      chart = 73;
      break;
    case 1:
      chart = 43;
      break;
    case 2:
      chart = 88;
      break;
    case 3:
      chart = 79;
      break;
    default:
      chart = 75;
    }
    chars[i] = (char) (chars[i] ^ chart);
      i++;
    }
    return new String(chars).intern();
  }
}
