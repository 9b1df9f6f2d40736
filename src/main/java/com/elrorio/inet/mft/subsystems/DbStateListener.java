package com.elrorio.inet.mft.subsystems;

public abstract interface DbStateListener
{
  public abstract void onDbStarted(DialogManager paramDialogManager);
  
  public abstract void onDbStopped(DialogManager paramDialogManager);
}
