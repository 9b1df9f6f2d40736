/*
 * Computes a host key fingerprint by hashing the raw key bytes with a digest obtained once when
 * the class loads. The hash is written as two-digit lowercase hex pairs joined by colons, for
 * example "0a:f0:…". The single static MessageDigest is shared by every call.
 */
package com.elrorio.inet.ssh.util;

import com.elrorio.util.Assert;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * OpenSSHFingerprintFormatter generates SSH host key fingerprint in OpenSSH format. 
 * @see HostKeyFingerprintVerifier
 * @see KeyFingerprintFormatter
 */
public class OpenSSHFingerprintFormatter implements KeyFingerprintFormatter {

  private static final MessageDigest digest;

  public String getFingerprint(byte[] theKey) {
    Assert.notNull(theKey);
    byte[] encode = digest.digest(theKey);
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < encode.length; i++) {
      if (i > 0) {
        buffer.append(':');
      }
      // The 0xFF mask turns the signed byte into 0..255. Byte -16 becomes "f0", and byte 10
      // becomes "a", which is then padded to "0a".
      String str = Integer.toHexString(0xFF & encode[i]);
      if (str.length() == 1) {
        buffer.append('0');
      }
      buffer.append(str);
    }
    return buffer.toString();
  }

  static {
    try {
      // If the algorithm is unavailable, class initialization fails with a RuntimeException, and
      // the class cannot be used.
      digest = MessageDigest.getInstance(decodeString(xorChars("")));
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(decodeString(xorChars("")));
    }
  }

  private static char[] xorChars(String strings) {
    char[] chars = strings.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(0x5a ^ chars[0]);
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, lenght = chars.length; i < lenght; i++) {
      switch (i % 5) {
        case 0:
          chars[i] = (char)(chars[i] ^ 'C');
          break;
        case 1:
          chars[i] = (char)(chars[i] ^ 'P');
          break;
        case 2:
          chars[i] = (char)(chars[i] ^ 'E');
          break;
        case 3:
          chars[i] = (char)(chars[i] ^ ']');
          break;
        default:
          chars[i] = (char)(chars[i] ^ 'Z');
          break;
      }
    }
    return new String(chars).intern();
  }

}
