package com.elrorio.util;

import java.io.Serializable;

/**
 * Represents a wildcard pattern and facilitates string matching with wildcard.
 * Currently supported wildcard is:<br>
 * "*" - matches any character (including none) any number of times<br>
 * "?" - matches any character (but exactly one)<br>
 * All other characters are matched literally.
 * <p/>
 * For example:<br>
 * "*.gif" matches all gif files;<br>
 * "*1.???" matches three-letter files ending with 1 and starting with anything.
 * <p/>
 * Usage example:
 * <pre><code>
 *  WildcardPattern wcp = new WildcardPattern("my_wcp_*_.???");
 *
 *  if(wcp.matches("my_wcp_!@#$%^&_.xxx"))
 *  {
 *    //do something
 *  }
 * </code></pre>
 */
public class WildcardPattern implements Serializable {
  /**
   * Wildcard character
   */
  public static final char WILDCARD_CHAR = '*';
  /**
   * Wildcard as a string - same as WILDCARD_CHAR, just 1-character string format
   */
  public static final String WILDCARD_STRING = "*";
  /**
   * Wildcard for a single character
   */
  public static final char SINGLE_CHAR_WILDCARD = '?';
  /**
   * The String representation of SINGLE_CHAR_WILDCARD - useful for some string operations
   */
  public static final String SINGLE_CHAR_WILDCARD_STRING = "?";
  
  //wild card pattern string
  private String pattern;

  /**
   * Checks whether the given string pattern contains any wildcard characters.
   * <p>See <code>{@link #toRegex}</code> for description on wildcard specific characters.
   * @param pattern String pattern
   * @return boolean flag indicating the existance of the wildcard characters.
   */
  public static boolean containsWildcard(String pattern) {
    return pattern.contains(WILDCARD_STRING) || pattern.contains(SINGLE_CHAR_WILDCARD_STRING);
  }
  
  /**
   * Converts given string pattern to regular expresion, anchored with <code>^</code> and <code>$</code>.
   * <ul>
   * <li>WILDCARD_CHAR is replaced with <code>WILDCARD_REGEX</code></li>
   * <li>SINGLE_CHAR_WILDCARD is replaced with the <code>{@code .}</code> regular expression which matches any
   * single character</li>
   * <li>regular expression special characters are escaped with a backslash</li>
   * </ul>
   *
   * @param pattern String pattern
   * @return regular expression representing the specified pattern.
   */
  public static String toRegex(String pattern) {
    StringBuilder regexPattern = new StringBuilder(pattern.length());

    regexPattern.append('^');

    for (int i = 0, len = pattern.length(); i < len; i++) {
      char ch = pattern.charAt(i);

      switch (ch) {
        case WILDCARD_CHAR:
          regexPattern.append(WILDCARD_REGEX);

        break;

        case SINGLE_CHAR_WILDCARD:
          regexPattern.append(".");

        break;

        case '\\':
        case '.':
        case '[':
        case ']':
        case '^':
        case '$':
        case '(':
        case ')':
        case '{':
        case '}':
        case '|':
          regexPattern.append("\\");
          regexPattern.append(ch);

        break;

        default:
          regexPattern.append(ch);

        break;
      }
    }

    regexPattern.append('$');

    return regexPattern.toString();
  }

  /**
   * Preferred constructor.
   *
   * @param pattern WCP pattern.
   */
  public WildcardPattern(String pattern) {
    Assert.isValidString(pattern);
    this.pattern = pattern;
  }

  /**
   * @return String pattern
   */
  public String getPattern() {
    return pattern;
  }

  /**
   * Matches a given string to the internal pattern containing wildcards.
   * If the given input string matches the internal pattern, the method returns <code>{@code true}</code>. The
   * method returns <code>{@code false}</code> otherwise.
   * <p>
   * <li> '*' matches any character (including none) any number of times.
   * <li>'?' matches a single instance of any character
   *
   *
   * @param str String to match
   *
   * @return true if target string matches the internal wc pattern, false otherwise.
   */
  public boolean matches(String str) {
    Assert.notNull(str);
    return matchesAt(str, 0, pattern, 0);
  }

  private boolean matchesAt(String str, int pos, String wpattern, int wpos) {
    if (wpos >= wpattern.length())
      return pos >= str.length();
    if (pos >= str.length())
      return (wpattern.charAt(wpos) == '*');

    char ch = wpattern.charAt(wpos);
    switch (ch) {
      case WILDCARD_CHAR:
        // the wildcard may grab zero or more characters, so we advance the wpos
        wpos++;

        // If at the end of the pattern, the wildcard grabs the remainder of the target.
        if (wpos >= wpattern.length())
          return true;

        // Get the next character of the pattern.
        char nextPatternChar = wpattern.charAt(wpos);

        // Try to locate this character in the target.
        int nextTargetCharPos = str.indexOf(nextPatternChar, pos);
        while (nextTargetCharPos != -1) {
          if (matchesAt(str, nextTargetCharPos, wpattern, wpos))
            return true;
          nextTargetCharPos = str.indexOf(nextPatternChar, nextTargetCharPos + 1);
        }

        // With a wild card, if at first we don't succeed, then we fail.
        return false;
      case SINGLE_CHAR_WILDCARD:
        return matchesAt(str, pos + 1, wpattern, wpos + 1);
      default:
        // Match any other character
        if (ch == str.charAt(pos)) {
          return matchesAt(str, pos + 1, wpattern, wpos + 1);
        }
        return false;
    }
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if ((o != null) && (getClass() == o.getClass())) {
      WildcardPattern that = (WildcardPattern) o;

      return pattern.equals(that.pattern);
    }

    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    return pattern.hashCode();
  }

  /**
   * Represents current wildcard pattern as a string
   *
   * @return the string representation of this object
   */
  @Override
  public String toString() {
    return pattern;
  }

  private static final String WILDCARD_REGEX = "".intern();
}
