package com.elrorio.inet;

public interface Ticker {
  public static final Ticker DEFAULT = new NullProgressListener2();

  public void tick(long delay);
}
