package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

import java.util.Arrays;

public class SftpAlgorithms implements Configuration {

  private String[] supportedKexes;
  private String[] supportedCiphers;
  private String[] supportedMacs;
  private String[] supportedCompressions;

  public SftpAlgorithms(String[] supportedKexes, String[] supportedCiphers, String[] supportedMacs, String[] supportedCompressions) {
    setSupportedKexes(supportedKexes);
    setSupportedCiphers(supportedCiphers);
    setSupportedMacs(supportedMacs);
    setSupportedCompressions(supportedCompressions);
  }

  public SftpAlgorithms(SftpAlgorithms algorithms) {
    this(algorithms.getSupportedKexes(), algorithms.getSupportedCiphers(), algorithms.getSupportedMacs(), algorithms.getSupportedCompressions());
  }

  public SftpAlgorithms() {
    this(new String[0], new String[0], new String[0], new String[0]);
  }

  public String[] getSupportedKexes() {
    return supportedKexes;
  }

  public void setSupportedKexes(String[] supportedKexes) {
    Assert.notNull(supportedKexes);

    this.supportedKexes = supportedKexes;
  }

  public String[] getSupportedCiphers() {
    return supportedCiphers;
  }

  public void setSupportedCiphers(String[] supportedCiphers) {
    Assert.notNull(supportedCiphers);

    this.supportedCiphers = supportedCiphers;
  }

  public String[] getSupportedMacs() {
    return supportedMacs;
  }

  public void setSupportedMacs(String[] supportedMacs) {
    Assert.notNull(supportedMacs);

    this.supportedMacs = supportedMacs;
  }

  public String[] getSupportedCompressions() {
    return supportedCompressions;
  }

  public void setSupportedCompressions(String[] supportedCompressions) {
    Assert.notNull(supportedCompressions);

    this.supportedCompressions = supportedCompressions;
  }

  public String toString() {
    return labels[0] + Arrays.toString(supportedKexes) + labels[1] + Arrays.toString(supportedCiphers) + labels[2] + Arrays.toString(supportedMacs) + labels[3] + Arrays.toString(supportedCompressions) + '}';
  }

  private static final String[] labels = {
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars(""))
  };

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ (char) 125);
    }
    return chars;
  }

  private static String xorDecode(char[] str) {
    for (int i = 0, maxLen = str.length; i < maxLen; i++) {
      str[i] = (char) (str[i] ^ (char) getXorMask(i));
    }
    return new String(str).intern();
  }

  private static int getXorMask(int i) {
    int key;
    switch (i % 5) {
      case 0:
        key = 105;
        break;
      case 1:
        key = 52;
        break;
      case 2:
        key = 88;
        break;
      case 3:
        key = 83;
        break;
      default:
        key = 125;
        break;
    }
    return key;
  }
}
