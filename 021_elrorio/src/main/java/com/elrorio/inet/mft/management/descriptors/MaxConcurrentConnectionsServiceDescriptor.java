package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxConcurrentConnectionsServiceDescriptor implements ServiceDescriptor {

  public static final int DEFAULT_VALUE = 1000;

  private static final String[] messages = {decodeString(prepareChars("")),
                                            decodeString(prepareChars(""))};

  private int value;

  public MaxConcurrentConnectionsServiceDescriptor(int value) {
    setValue(value);
  }

  public MaxConcurrentConnectionsServiceDescriptor() {
  }

  public int getValue() {
    return value > 0 ? value : DEFAULT_VALUE;
  }

  public void setValue(int value) {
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
    if (chars.length < 2) chars[0] ^= 69;
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++) {
      chars[i] ^= i % 5 == 0 ? 107 :
                  i % 5 == 1 ? 83 :
                    i % 5 == 2 ? 125 :
                       i % 5 == 3 ? 55 :
                         69;
    }
    return new String(chars).intern();
  }
}
