/*
 * Notifications about a database starting or stopping, each naming the dialog manager involved.
 */
package com.elrorio.inet.mft.subsystems;

public abstract interface DbStateListener
{
  public abstract void onDbStarted(DialogManager manager);
  
  public abstract void onDbStopped(DialogManager manager);
}
