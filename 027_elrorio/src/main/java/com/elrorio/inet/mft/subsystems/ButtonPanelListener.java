package com.elrorio.inet.mft.subsystems;

public abstract interface ButtonPanelListener
{
  public abstract void onAdded(ButtonPanel panel);
  
  public abstract void onUpdated(ButtonPanel panel);
  
  public abstract void onRemoved(ButtonPanel panel);
  
  public abstract void onStarted(ButtonPanel panel);
}
