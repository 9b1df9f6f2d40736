package com.elrorio.inet.mft.subsystems;

public class ActivityCounter {

  private int count;

  public void increment() {
    count++;
  }

  public void decrement() {
    count--;
  }

  public boolean isZero() {
    return count == 0;
  }
}
