package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxDownloadsServiceDescriptor implements ServiceDescriptor {

  public static final long DEFAULT_VALUE = 100 * 1024 * 1024;
  public static final long DEFAULT_PERIOD = 10 * 24 * 60 * 60 * 1000L;

  private static final String[] messages = {decodeString(prepareChars("")),
                                            decodeString(prepareChars(""))};

  private long     value;
  private long     resetPeriod;
  private long     transferredBytes;
  private long     nextResetTime;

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
    Assert.greater(value, 0L, messages[0]);
    this.value = value;
  }

  public long getResetPeriod() {
    return resetPeriod > 0 ? resetPeriod : DEFAULT_PERIOD;
  }

  public void setResetPeriod(long resetPeriod) {
    Assert.greater(resetPeriod, 0L, messages[0]);
    this.resetPeriod = resetPeriod;
  }

  public long getTransferredBytes() {
    return transferredBytes;
  }

  public void setTransferredBytes(long transferredBytes) {
    Assert.greaterOrEqual(transferredBytes, 0L, messages[0]);
    this.transferredBytes = transferredBytes;
  }

  public long getNextResetTime() {
    return nextResetTime;
  }

  public void setNextResetTime(long nextResetTime) {
    Assert.greaterOrEqual(nextResetTime, 0L, messages[0]);
    this.nextResetTime = nextResetTime;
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
    if (chars.length < 2) chars[0] ^= 73;
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++) {
      chars[i] ^= i % 5 == 0 ? 80 :
                  i % 5 == 1 ? 104 :
                    i % 5 == 2 ? 74 :
                       i % 5 == 3 ? 35 :
                         73;
    }
    return new String(chars).intern();
  }
}
