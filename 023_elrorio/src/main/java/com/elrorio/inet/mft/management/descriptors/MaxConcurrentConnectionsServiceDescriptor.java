package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxConcurrentConnectionsServiceDescriptor implements ServiceDescriptor {

  public final static int DEFAULT_VALUE = 1000;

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
    Assert.greater(value, 0L, labels[1]);

    this.value = value;
  }

  private final static String[] labels = {
    unscramble(toScrambledChars("")),
    unscramble(toScrambledChars(""))
  };

  @Override
  public String toString() {
    return labels[0];
  }

  // Decoding of the scrambled string constants.
  private static char[] toScrambledChars(String text) {
    final char[] chars = text.toCharArray();
    final int len = chars.length;
    if (len < 2) {
      chars[0] ^= '\1';
    }
    return chars;
  }
  private static String unscramble(char[] chars) {
    for (int i = 0, len = chars.length; len > i; i++) {
      chars[i] ^= (i % 5) == 0 ? '\161' : (i % 5) == 1 ? '\15' : (i % 5) == 2 ? 'P' : (i % 5) == 3 ? '\16' : '\1';
    }
    return new String(chars).intern();
  }

}
