package com.elrorio;

public interface TimeSource {
  long now(TimeResolution resolution);
}
