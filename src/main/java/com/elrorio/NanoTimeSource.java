package com.elrorio;

public class NanoTimeSource implements TimeSource {

  @Override
  public long now(TimeResolution resolution) {
    return System.nanoTime() / resolution.nanosPerUnit;
  }
}
