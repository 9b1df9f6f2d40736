package com.elrorio.util;

/**
 * A tiny helper class that is used to watch for some process change.
 * <p>
 * The example below demonstrates a <code>Limit</code> usage for translation of a <code>"part1/part2/part3..."</code>
 * string to a set of object of type <code>X</code>, <i>maximum</i> number of bytes: <blockquote><pre>
 *
 * final String EXCEPTION_RESOURCE = "&lt;something&gt;";
 * // where "&lt;something&gt;" is a resource bundle base name
 *
 * public static void main(String[] args) {
 *
 *   Limit limit = new Limit(100);
 *   String[] parts = {"12", "34", "1234567890", "123456"};
 *
 *   List list = new ArrayList();
 *   for (int i = 0;  i < parts.length; i++) {
 *     String part = parts[i];
 *
 *     limit.increment(part.length());
 *     if (limit.isExceeded())
 *       throw new CatalogParseException(EXCEPTION_RESOURCE, limit);
 *
 *     list.add(new X(part));
 *   }
 * }
 *
 * private static class CatalogParseException extends Exception {
 *
 *   private CatalogParseException(String resource, Limit limit) {
 *     super(ResourceBundle.getBundle(resource).getString("error.dir_is_too_big"));
 *   }
 *
 * }
 * </pre></blockquote>
 */
public class Limit {

  private final long  value;
  private long        counter;

  private static final String[]  messages = {
    decodeString(toKeyedChars("")),  //$NON-NLS-1$
    decodeString(toKeyedChars("")),  //$NON-NLS-1$
    decodeString(toKeyedChars("")),  //$NON-NLS-1$
    decodeString(toKeyedChars("")),  //$NON-NLS-1$
  };

  /**
   * Creates with the <code>value</code> specified.
   *
   * @param value the value to use.
   *
   * @throws IllegalArgumentException if the <code>value</code> is less than <code>0</code>.
   */
  public Limit(long value) {
    Assert.greaterOrEqual(value, 0L, messages[0]);

    this.value = value;
  }

  /**
   * Returns the value of this <code>Limit</code>.
   *
   * @return the value of this <code>Limit</code>.
   */
  public long getValue() {
    return value;
  }

  /**
   * Returns the counter of this <code>Limit</code>.
   *
   * @return the counter of this <code>Limit</code>.
   */
  public long getCounter() {
    return counter;
  }

  /**
   * Returns the value remained.
   *
   * @return the value remained.
   */
  public long remained() {
    return value -counter;
  }

  /**
   * Increments this <code>Limit</code> by one.
   *
   * @return this <code>Limit</code>.
   */
  public Limit increment() {
    return increment(1L);
  }

  /**
   * Increments this <code>Limit</code> by the <code>difference</code> value specified.
   *
   * @param difference the difference to increment by.
   *
   * @return this <code>Limit</code>.
   * @throws IllegalArgumentException if the <code>difference</code> is less than <code>0</code>.
   */
  public Limit increment(long difference) {
    Assert.greaterOrEqual(difference, 0L, messages[1]);

    difference = Math.min(remained(), difference);
    counter += difference;
    return this;
  }

  /**
   * Resets this <code>Limit</code>.
   *
   * @return this <code>Limit</code>.
   */
  public Limit reset() {
    counter = 0;
    return this;
  }

  /**
   * <code>true</code> indicator that this <code>Limit</code> is already exceeded, that is the counter
   * is greater or equal to the value.
   *
   * @return <code>true</code> if this <code>Limit</code> is already exceeded.
   */
  public boolean isExceeded() {
    return value <= counter;
  }

  /**
   * Returns a string representation of this object.
   *
   * @return a string representation of this object.
   */
  @Override
  public String toString() {
    StringBuffer buf = new StringBuffer(messages[3]);
    buf.append(value);
    buf.append(messages[2]);
    buf.append(counter);
    buf.append('}');
    return buf.toString();
  }

  private static char[] toKeyedChars(String original) {
    char[] chars = original.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 95;
    return chars;
  }

  private static String decodeString(char[] chars) {
    int i = 0;
    for (int n = chars.length; n > i; i++) {
      int chart = 95;
      switch (i % 5) {
      case 0:
        chart = 34;
        break;
      case 1:
        chart = 42;
        break;
      case 2:
        chart = 13;
        break;
      case 3:
        chart = 87;
        break;
      default:
        chart = 95;
      }
      chars[i] = (char) (chars[i] ^ chart);
    }
    return new String(chars).intern();
  }
}
