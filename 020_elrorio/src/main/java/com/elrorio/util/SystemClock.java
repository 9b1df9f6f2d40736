package com.elrorio.util;

public class SystemClock implements Clock {

  @Override
  public long read(Unit unit) {
    return System.nanoTime() / unit.exponent;
  }
}
