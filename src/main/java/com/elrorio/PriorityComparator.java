package com.elrorio;

import java.util.Comparator;

/**
 * Compares two {@code String}s, their order being determined by the presence of predefined top priority words.
 */
public class PriorityComparator implements Comparator<String> {

  private static final String[] priorityWords = {
    decrypt(decode("")), decrypt(decode("")),
    decrypt(decode("")), decrypt(decode("")),
    decrypt(decode("")), decrypt(decode("")),
    decrypt(decode("")), decrypt(decode("")),
    decrypt(decode("")), decrypt(decode(""))};

  private static final String labels = decrypt(decode(""));

  public int compare(String s1, String s2) {
    for (String p : priorityWords) {
      int rc = comparePriority(s1, s2, labels);
      if (rc != 0) return -rc;
      rc = comparePriority(s1, s2, p);
      if (rc != 0) return rc;
    }
    return 0;
  }

  private int comparePriority(String s1, String s2, String priority) {
    boolean b1 = s1.contains(priority);
    boolean b2 = s2.contains(priority);
    if (b1 && !b2) {
      return -1;
    } else if (!b1 && b2) {
      return 1;
    }
    return 0;
  }

  private static char[] decode(String value) {
    char chars[] = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= '2';
    }
    return chars;
  }

  private static String decrypt(char chars[]) {
    for (int i = 0, len = chars.length; i < len; i++) {
      chars[i] ^= i % 5 == 0 ? '=' : i % 5 == 1 ? '\35' : i % 5 == 2 ? 'O' : i % 5 == 3 ? '8' : '2';
    }
    return new String(chars).intern();
  }
}
