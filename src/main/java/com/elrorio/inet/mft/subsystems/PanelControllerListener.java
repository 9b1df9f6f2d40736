package com.elrorio.inet.mft.subsystems;

public abstract interface PanelControllerListener
{
  public abstract void onOpen(PanelController controller);
  
  public abstract void onClose(PanelController controller);
  
  public abstract void onError(PanelController controller);
}
