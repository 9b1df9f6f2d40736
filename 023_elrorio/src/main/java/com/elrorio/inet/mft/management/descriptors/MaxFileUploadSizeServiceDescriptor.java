package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxFileUploadSizeServiceDescriptor implements ServiceDescriptor {

  public static final long DEFAULT_VALUE = 10485760L; // 10 Mb

  private long value;

  public MaxFileUploadSizeServiceDescriptor(long value) {
    setValue(value);
  }

  public MaxFileUploadSizeServiceDescriptor() {
  }

  public long getValue() {
    return value > 0 ? value : DEFAULT_VALUE;
  }

  public void setValue(long value) {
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
      chars[0] ^= 't';
    }
    return chars;
  }
  private static String unscramble(char[] chars) {
    for (int i = 0, len = chars.length; len > i; i++) {
      chars[i] ^= (i % 5) == 0 ? '\20' : (i % 5) == 1 ? 'b' : (i % 5) == 2 ? '\11' : (i % 5) == 3 ? 'b' : 't';
    }
    return new String(chars).intern();
  }

}
