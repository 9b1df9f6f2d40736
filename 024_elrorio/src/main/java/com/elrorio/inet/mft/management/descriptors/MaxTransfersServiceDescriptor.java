package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxTransfersServiceDescriptor implements ServiceDescriptor {

  public static final long DEFAULT_VALUE = 104857600L;
  public static final long DEFAULT_PERIOD = 24 * 60 * 60 * 1000 * 10;

  private long value;
  private long resetPeriod;
  private long transferredBytes;
  private long nextResetTime;

  public MaxTransfersServiceDescriptor(long value, long resetPeriod, long transferredBytes, long nextResetTime) {
    setValue(value);
    setResetPeriod(resetPeriod);
    setTransferredBytes(transferredBytes);
    setNextResetTime(nextResetTime);
  }

  public MaxTransfersServiceDescriptor(long value, long resetPeriod) {
    this(value, resetPeriod, 0, 0);
  }

  public MaxTransfersServiceDescriptor() {
    this(DEFAULT_VALUE, DEFAULT_PERIOD, 0, 0);
  }

  public long getValue() {
    return value;
  }

  public void setValue(long value) {
    Assert.greater(value, 0L, labels[5]);

    this.value = value;
  }

  public long getResetPeriod() {
    return resetPeriod;
  }

  public void setResetPeriod(long resetPeriod) {
    Assert.greater(resetPeriod, 0L, labels[6]);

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
    Assert.greaterOrEqual(nextResetTime, 0L, labels[7]);

    this.nextResetTime = nextResetTime;
  }

  public String toString() {
    return labels[2] + value + labels[3] + resetPeriod + labels[4] + transferredBytes + labels[1] + nextResetTime + '}';
  }

  private static final String[] labels = {
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars(""))
  };

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ (char) 66);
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
        key = 27;
        break;
      case 1:
        key = 20;
        break;
      case 2:
        key = 32;
        break;
      case 3:
        key = 96;
        break;
      default:
        key = 66;
        break;
    }
    return key;
  }
}
