package com.elrorio.util.jar;

import java.io.File;
import java.io.FileFilter;

public class JarFileFilter implements FileFilter {

  //~ Methods ----------------------------------------------------------------------------------------------------------

  public boolean accept(File file) {
    return file.isFile() && file.getName().endsWith(strings);
  }
  
  private static final String strings = decodeChars(stringToChars(""));

  private static char[] stringToChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 5;
    }
    return chars;
  }

  private static String decodeChars(char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++) {
      switch (i % 5) {
        case 1:
          chars[i] ^= 95;
          break;
        case 2:
          chars[i] ^= 20;
          break;
        case 3:
          chars[i] ^= 44;
          break;
        case 4:
          chars[i] ^= 5;
          break;
        case 0:
          chars[i] ^= 99;
          break;
      }
    }
    return new String(chars).intern();
  }
  
}
