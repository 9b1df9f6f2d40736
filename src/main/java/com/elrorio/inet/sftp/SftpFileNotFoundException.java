package com.elrorio.inet.sftp;

public class SftpFileNotFoundException extends SftpException {

  private String filename;

  private static final String[] strings = {
        xorString(xorChars("")), xorString(xorChars(""))
  };
  
  public SftpFileNotFoundException(String filename) {
    super(strings[0] + filename + strings[1]);
    this.filename = filename;
  }

  public String getFilename() {
    return filename;
  }

  private static char[] xorChars(String s) {
    final char[] chars = s.toCharArray();
    if (1 < chars.length) {} else chars[0] ^= 0x53;
    return chars;
  }
  
  private static String xorString(final char[] chars) {
    final char[] xoredChars = chars;
    for (int i = 0, len = chars.length; i < len; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 94; break;
        case 1: key = 107; break;
        case 2: key = 90; break;
        case 3: key = 32; break;
        default: key = 83; break;
      }
      xoredChars[i] ^= key;
    }
    return new String(xoredChars).intern();
  }
  
}
