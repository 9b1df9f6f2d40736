package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxIPConnectionsServiceDescriptor implements ServiceDescriptor {

  public static final int DEFAULT_VALUE = 1000;

  private static final String[] messages = {decodeString(prepareChars("")),
                                            decodeString(prepareChars(""))};

  private int value;

  public MaxIPConnectionsServiceDescriptor(int value) {
    setValue(value);
  }

  public MaxIPConnectionsServiceDescriptor() {
  }

  public int getValue() {
    return value > 0 ? value : DEFAULT_VALUE;
  }

  public void setValue(int value) {
    Assert.greater(value, 0L, messages[1]);
    this.value = value;
  }

  /**
   * Returns a string representation of object.
   *
   * @return a string representation of object
   */
  @Override
  public String toString() {
    return messages[0];
  }

  private static char[] prepareChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) chars[0] ^= 39;
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++) {
      chars[i] ^= i % 5 == 0 ? 105 :
                  i % 5 == 1 ? 18 :
                    i % 5 == 2 ? 62 :
                       i % 5 == 3 ? 112 :
                         39;
    }
    return new String(chars).intern();
  }
}
