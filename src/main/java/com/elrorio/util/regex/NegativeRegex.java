package com.elrorio.util.regex;

/**
 * {@link Regex} implementation which returns false for any valid input string.
 */
public class NegativeRegex implements Regex {

  /**
   * Returns a false value
   * @param s The input string
   * @return A false value
   */
  public boolean matches(String s) {
    return false;
  }

}
