package com.elrorio.inet.mft.subsystems;

public abstract interface ResultCallback
{
  public abstract void onResult(SettingsPanel panel);
}
