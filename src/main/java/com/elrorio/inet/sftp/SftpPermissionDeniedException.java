package com.elrorio.inet.sftp;

public class SftpPermissionDeniedException extends SftpException {

  private String resource;

  private static final String messagePrefix = xorString(xorChars(""));
  
  public SftpPermissionDeniedException(String resource) {
    super(messagePrefix + resource);
    this.resource = resource;
  }

  public String getResource() {
    return resource;
  }

  private static char[] xorChars(String s) {
    final char[] chars = s.toCharArray();
    if (1 < chars.length) {} else chars[0] ^= '>';
    return chars;
  }
  
  private static String xorString(final char[] chars) {
    final char[] xoredChars = chars;
    for (int i = 0, len = chars.length; i < len; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 124; break;
        case 1: key = 112; break;
        case 2: key = 18; break;
        case 3: key = 103; break;
        default: key = 62; break;
      }
      xoredChars[i] ^= key;
    }
    return new String(xoredChars).intern();
  }
  
}
