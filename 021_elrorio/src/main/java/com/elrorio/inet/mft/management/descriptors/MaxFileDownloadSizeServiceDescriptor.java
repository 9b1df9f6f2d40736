package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxFileDownloadSizeServiceDescriptor implements ServiceDescriptor {

  public static final long DEFAULT_VALUE = 10 * 1024 * 1024;

  private static final String[] messages = {decodeString(prepareChars("")),
                                            decodeString(prepareChars(""))};

  private long value;

  public MaxFileDownloadSizeServiceDescriptor(long value) {
    setValue(value);
  }

  public MaxFileDownloadSizeServiceDescriptor() {
  }

  public long getValue() {
    return value > 0 ? value : DEFAULT_VALUE;
  }

  public void setValue(long value) {
    Assert.greater(value, 0L, messages[0]);
    this.value = value;
  }

  /**
   * Return the descriptor information..
   *
   * @return a string
   */
  @Override
  public String toString() {
    return messages[1];
  }

  private static char[] prepareChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) chars[0] ^= 114;
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++) {
      chars[i] ^= i % 5 == 0 ? 109 :
                  i % 5 == 1 ? 126 :
                    i % 5 == 2 ? 21 :
                       i % 5 == 3 ? 83 :
                         114;
    }
    return new String(chars).intern();
  }
}
