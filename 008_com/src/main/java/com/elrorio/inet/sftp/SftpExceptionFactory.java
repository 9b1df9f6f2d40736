package com.elrorio.inet.sftp;

import com.elrorio.inet.sftp.packets.SshFxpStatus;

public class SftpExceptionFactory {

  private static final String[] strings = {
        xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")), xorString(xorChars("")),
        xorString(xorChars("")) };

  private SftpExceptionFactory() {
  }
  
  
  public static SftpException getException(RequestException r, String path) {
    switch (((SshFxpStatus) r.getResponse()).getCode()) {
    case 1:
      return new SftpException(strings[1], r);
    case 2:
      return new SftpFileNotFoundException(path);
    case 3:
      return new SftpPermissionDeniedException(path);
    case 4:
      return new SftpException(strings[3], r);
    case 5:
      return new SftpException(strings[2], r);
    case 7:
      return new SftpException(strings[4], r);
    case 8:
      return new SftpException(strings[6], r);
    default:
      return r.getMessage() != null ? new SftpException(r.getMessage(), r) : new SftpException(strings[3], r);
    }
  }

  public static SftpException getException(SshFxpStatus response, String path) {
    switch (response.getCode()) {
      case 1:
        return new SftpException(strings[1]);
      case 2:
        return path != null ? new SftpFileNotFoundException(path) : new SftpFileNotFoundException(strings[5]);
      case 3:
        return path != null ? new SftpPermissionDeniedException(path) : new SftpPermissionDeniedException(strings[0]);
      case 4:
        return new SftpException(strings[3]);
      case 5:
        return new SftpException(strings[2]);
      case 7:
        return new SftpException(strings[4]);
      case 8:
        return new SftpException(strings[6]);
      default:
        return path != null ? new SftpException(path) : new SftpException(strings[3]);
    }
  }

  private static char[] xorChars(String s) {
    final char[] chars = s.toCharArray();
    if (1 < chars.length) {} else chars[0] ^= 0x30;
    return chars;
  }
  
  private static String xorString(final char[] chars) {
    final char[] xoredChars = chars;
    for (int i = 0, len = chars.length; i < len; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 11; break;
        case 1: key = 75; break;
        case 2: key = 6; break;
        case 3: key = 105; break;
        default: key = 48; break;
      }
      xoredChars[i] ^= key;
    }
    return new String(xoredChars).intern();
  }
  
}
