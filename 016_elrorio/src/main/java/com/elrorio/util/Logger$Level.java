package com.elrorio.util;

/**
 * Class representing a logging level.
 * <p>
 * The <code>OFF</code> logging level means that nothing will be logged.
 * <p>
 * The <code>FINE</code> logging level usually indicates a non-standard situation that was
 * handled gracefully and recovered from, or a hint that a common error may have occurred.
 * <p>
 * The <code>INFO</code> logging level usually indicates a message reflecting a significant
 * event.
 * <p>
 * The <code>ERROR</code> logging level usually indicates a situation that requires user
 * intervention and affects the quality and the reliability of a system.
 */
public final class Logger$Level implements Comparable {

  public static final Logger$Level  FINE = new Logger$Level(decodeString(toKeyedChars("")), 1);  //$NON-NLS-1$
  public static final Logger$Level  INFO = new Logger$Level(decodeString(toKeyedChars("")), 2);  //$NON-NLS-1$
  public static final Logger$Level  ERROR = new Logger$Level(decodeString(toKeyedChars("")), 3);  //$NON-NLS-1$
  public static final Logger$Level  OFF = new Logger$Level(decodeString(toKeyedChars("")), 4);  //$NON-NLS-1$

  private String  name;
  private int     value;

  /**
   * Creates with <code>name</code> and <code>value</code> of this <code>Level</code>.
   *
   * @param name  the name of this <code>Level</code>.
   * @param value the value of this <code>Level</code>.
   *
   * @throws IllegalArgumentException if the <code>name</code> argument is <code>null</code>.
   */
  protected Logger$Level(String name, int value) {
    Assert.notNull(name);

    this.name = name;
    this.value = value;
  }

  /**
   * Returns the name of this <code>Level</code>.
   *
   * @return the name of this <code>Level</code>.
   */
  public String getName() {
    return name;
  }

  /**
   * Returns the value of this <code>Level</code>.
   *
   * @return the value of this <code>Level</code>.
   */
  public int intValue() {
    return value;
  }

  /**
   * Returns the hash code for this <code>Level</code>.
   *
   * @return the hash code for this <code>Level</code>.
   */
  @Override
  public int hashCode() {
    return value;
  }

  /**
   * Returns the string representation of this <code>Level</code>.
   *
   * @return the string representation of this <code>Level</code>.
   */
  @Override
  public String toString() {
    return name;
  }

  /**
   * Compares this <code>Level</code> with the specified <code>Object</code>.
   *
   * @param o1 the object to compare to.
   *
   * @return the value <code>0</code> if this <code>Level</code> is equal
   *         to the specified <code>Object</code>; a value less than <code>0</code>
   *         if this <code>Level</code> is numerically less than the specified
   *         <code>Object</code>; and a value greater than <code>0</code>
   *         if this <code>Level</code> is numerically greater than the specified
   *         <code>Object</code>.
   */
  public int compareTo(Object o1) {

    Logger$Level l1 = (Logger$Level) o1;
    if (value > l1.value)
      return 1;
    if (value < l1.value)
      return -1;
    return 0;
  }

  private static char[] toKeyedChars(String original) {
    char[] chars = original.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 79;
    return chars;
  }

  private static String decodeString(char[] chars) {
    int i = 0;
    for (int n = chars.length; n > i; i++) {
      int chart = 79;
      switch (i % 5) {
      case 0:
        chart = 69;
        break;
      case 1:
        chart = 45;
        break;
      case 2:
        chart = 59;
        break;
      case 3:
        chart = 53;
        break;
      default:
        chart = 79;
      }
      chars[i] = (char) (chars[i] ^ chart);
    }
    return new String(chars).intern();
  }
}
