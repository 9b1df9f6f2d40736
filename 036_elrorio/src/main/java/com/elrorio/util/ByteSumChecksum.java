/*
 * Checksum that adds each byte, read as an unsigned value 0..255, into a long running total; reset
 * zeroes the total and getValue returns the raw sum.
 */
package com.elrorio.util;

import java.util.zip.Checksum;

public class ByteSumChecksum implements Checksum {
  private long sum;

  @Override
  public void update(int data) {
    sum += (data & 0xFF);
  }

  @Override
  public void update(byte buf[], int off, int len) {
    for (int i = 0; i < len; i++) {
      sum += (buf[off + i] & 0xFF);
    }
  }

  @Override
  public long getValue() {
    return sum;
  }

  @Override
  public void reset() {
    sum = 0;
  }
}
