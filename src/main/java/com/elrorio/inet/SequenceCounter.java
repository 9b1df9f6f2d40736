package com.elrorio.inet;

/**
 * Integer counter that restarts at its start value when it overflows.
 */
public class SequenceCounter {

  private final int start;

  private int current;

  /**
   * Instantiates with start value.
   *
   * @param start start value
   */
  public SequenceCounter(int start) {
    this.start = start;
    this.current = start;
  }

  /**
   * Returns the current value of the counter and advances it.
   *
   * @return current value
   */
  public int next() {
    int result = current++;
    if (current == OVERFLOW_LIMIT) current = start;
    return result;
  }

  /**
   * {@inheritDoc}
   */
  public String toString() {
    return strings[1] + start + strings[0] + current + '}';
  }

  private static final int OVERFLOW_LIMIT = Integer.MIN_VALUE;

  private static final String[] strings;

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 62;
    }
    return chars;
  }

  private static String decodeXor(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key = i % 5 == 0 ? 71 : i % 5 == 1 ? 18 : i % 5 == 2 ? 64 : i % 5 == 3 ? 73 : 62;
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  static {
    strings = new String[] {
      decodeXor(toXorChars("")),
      decodeXor(toXorChars(""))
    };
  }
}
