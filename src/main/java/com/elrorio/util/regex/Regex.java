package com.elrorio.util.regex;

/**
 * Regular expression uniform representation.
 */
public interface Regex {

  /**
   * Returns <code>true</code> if the supplied string matches the regular expression.
   *
   * @param s The string to test
   * @return <code>true</code> if matches; <code>false</code> otherwise
   */
  boolean matches(String s);

}
