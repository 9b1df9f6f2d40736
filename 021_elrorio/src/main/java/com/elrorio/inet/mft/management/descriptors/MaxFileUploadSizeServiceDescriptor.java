package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxFileUploadSizeServiceDescriptor implements ServiceDescriptor {

  public static final long DEFAULT_VALUE = 10 * 1024 * 1024;

  private static final String[] messages = {decodeString(prepareChars("")),
                                            decodeString(prepareChars(""))};

  private long value;

  public MaxFileUploadSizeServiceDescriptor(long value) {
    setValue(value);
  }

  public MaxFileUploadSizeServiceDescriptor() {}

  public long getValue() {
    return value > 0 ? value : DEFAULT_VALUE;
  }

  public void setValue(long value) {
    Assert.greater(value, 0L, messages[1]);
    this.value = value;
  }

  /**
   * Return the descriptor information..
   *
   * @return a string
   */
  @Override
  public String toString() {
    return messages[0];
  }

  private static char[] prepareChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) chars[0] ^= 67;
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++) {
      chars[i] ^= i % 5 == 0 ? 104 :
                  i % 5 == 1 ? 53 :
                    i % 5 == 2 ? 29 :
                       i % 5 == 3 ? 46 :
                         67;
    }
    return new String(chars).intern();
  }
}
