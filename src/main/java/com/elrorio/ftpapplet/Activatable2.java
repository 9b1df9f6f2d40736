package com.elrorio.ftpapplet;

public interface Activatable2
{
  public void activate();
}
