package com.elrorio.inet;

/**
 * Transfer statistics.
 */
public interface TransferStats {
  void setSpeed(int bufferLength);
  long getPosition();
  void setPosition(long position);
  long getLength();
  long getRemaining();
}
