package com.elrorio.inet.mft.subsystems.gui.menu.settings;

public abstract interface SettingsStep
{
  public abstract void accept(SettingsHost paramSettingsHost);
  
  public abstract void forward();
  
  public abstract void back();
  
  public abstract void finish();
}
