package com.elrorio.inet.mft.subsystems.transport;

import java.io.File;
import java.io.FilenameFilter;

public class BasenameFilenameFilter implements FilenameFilter {
  
  private static final String suffix = decode(prepare(""));
  
  private final String prefix;
  
  public BasenameFilenameFilter(String prefix) {
    this.prefix = prefix;
  }
  
  public boolean accept(File dir, String name) {
    return name.startsWith(prefix) && name.endsWith(suffix);
  }
  
  // Decodes an obfuscated string constant.
  private static char[] prepare(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 4;
    }
    return chars;
  }
  
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 23;
          break;
        case 1:
          key = 36;
          break;
        case 2:
          key = 55;
          break;
        case 3:
          key = 63;
          break;
        default:
          key = 4;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
}
