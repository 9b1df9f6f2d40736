package com.elrorio.ftpapplet.download;

public class ElapsedTimer {
  private long startTime = 0;
  private long endTime = 0;

  public void start() {
    startTime = System.currentTimeMillis();
  }

  public void stop() {
    endTime = System.currentTimeMillis();
  }

  public double elapsedMillis() {
    return endTime - startTime;
  }
}
