package com.elrorio.inet.mft.subsystems;

class DbListener
  implements Attachable
{
  final DialogManager manager;
  
  DbListener(DialogManager paramDialogManager)
  {
    this.manager = paramDialogManager;
  }
  
  public void bindTo(Configurable paramConfigurable)
  {
    this.manager.notifyConfirmed();
  }
  
  public void attachHandlers()
  {
    this.manager.notifyCancelled();
  }
}
