package com.elrorio.inet.mft.subsystems;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ConnectionSettingsItemListener
  implements ItemListener
{
  final ConnectionSettingsDialog dialog;
  
  ConnectionSettingsItemListener(ConnectionSettingsDialog paramConnectionSettingsDialog)
  {
    this.dialog = paramConnectionSettingsDialog;
  }
  
  public void itemStateChanged(ItemEvent paramItemEvent)
  {
    this.dialog.refreshState();
  }
}
