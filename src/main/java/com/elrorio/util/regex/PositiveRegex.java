package com.elrorio.util.regex;

/**
 * {@link Regex} implementation which returns true for any valid input string.
 */
public class PositiveRegex implements Regex {

  /**
   * Returns a true value
   * @param s The input string
   * @return A true value
   */
  public boolean matches(String s) {
    return true;
  }

}
