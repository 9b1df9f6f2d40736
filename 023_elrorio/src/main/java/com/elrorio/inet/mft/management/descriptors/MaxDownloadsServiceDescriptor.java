package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxDownloadsServiceDescriptor implements ServiceDescriptor {

  public static final long DEFAULT_VALUE = 104857600L; // 100 Mb
  public static final long DEFAULT_PERIOD = 864000000L; // 10 days

  private long value;
  private long resetPeriod;
  private long transferredBytes;
  private long nextResetTime;

  public MaxDownloadsServiceDescriptor(long value, long resetPeriod, long transferredBytes, long nextResetTime) {
    setValue(value);
    setResetPeriod(resetPeriod);
    setTransferredBytes(transferredBytes);
    setNextResetTime(nextResetTime);
  }

  public MaxDownloadsServiceDescriptor(long value, long resetPeriod) {
    this(value, resetPeriod, 0, 0);
  }

  public MaxDownloadsServiceDescriptor() {
  }

  public long getValue() {
    return value > 0 ? value : DEFAULT_VALUE;
  }

  public void setValue(long value) {
    Assert.greater(value, 0L, labels[0]);

    this.value = value;
  }

  public long getResetPeriod() {
    return resetPeriod > 0 ? resetPeriod : DEFAULT_PERIOD;
  }

  public void setResetPeriod(long resetPeriod) {
    Assert.greater(resetPeriod, 0L, labels[0]);

    this.resetPeriod = resetPeriod;
  }

  public long getTransferredBytes() {
    return transferredBytes;
  }

  public void setTransferredBytes(long transferredBytes) {
    Assert.greaterOrEqual(transferredBytes, 0L, labels[0]);

    this.transferredBytes = transferredBytes;
  }

  public long getNextResetTime() {
    return nextResetTime;
  }

  public void setNextResetTime(long nextResetTime) {
    Assert.greaterOrEqual(nextResetTime, 0L, labels[0]);

    this.nextResetTime = nextResetTime;
  }

  private final static String[] labels = {
    unscramble(toScrambledChars("")),
    unscramble(toScrambledChars(""))
  };

  @Override
  public String toString() {
    return labels[1];
  }

  // Decoding of the scrambled string constants.
  private static char[] toScrambledChars(String text) {
    final char[] chars = text.toCharArray();
    final int len = chars.length;
    if (len < 2) {
      chars[0] ^= '\65';
    }
    return chars;
  }
  private static String unscramble(char[] chars) {
    for (int i = 0, len = chars.length; len > i; i++) {
      chars[i] ^= (i % 5) == 0 ? '\30' : (i % 5) == 1 ? '(' : (i % 5) == 2 ? '&' : (i % 5) == 3 ? '\24' : '\65';
    }
    return new String(chars).intern();
  }

}
