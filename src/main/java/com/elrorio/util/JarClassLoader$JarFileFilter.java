package com.elrorio.util;

import java.io.File;
import java.io.FileFilter;

final class JarClassLoader$JarFileFilter implements FileFilter {
  /** File name suffix accepted by this filter. */
  private static final String  suffix = decodeString(toKeyedChars(""));  //$NON-NLS-1$

  /**
   * Accepts files whose names end with the suffix.
   * 
   * @param path the pathname to be tested.
   * 
   * @return <code>true</code> if and only if <code>path</code> should be included.
   */
  public boolean accept(File path) {
    return path.isFile() && path.getName().endsWith(suffix);
  }

  private static char[] toKeyedChars(String original) {
    char[] chars = original.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 12;
    return chars;
  }

  private static String decodeString(char[] chars) {
    int i = 0;
    for (int n = chars.length; n > i; i++) {
      int chart = 12;
      switch (i % 5) {
      case 0:
        chart = 107;
        break;
      case 1:
        chart = 100;
        break;
      case 2:
        chart = 15;
        break;
      case 3:
        chart = 66;
        break;
      default:
        chart = 12;
      }
      chars[i] = (char) (chars[i] ^ chart);
    }
    return new String(chars).intern();
  }
}
