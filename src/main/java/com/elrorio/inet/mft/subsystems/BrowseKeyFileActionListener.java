package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseKeyFileActionListener
  implements ActionListener
{
  final ConnectionSettingsDialog dialog;
  
  BrowseKeyFileActionListener(ConnectionSettingsDialog paramConnectionSettingsDialog)
  {
    this.dialog = paramConnectionSettingsDialog;
  }
  
  public void actionPerformed(ActionEvent paramActionEvent)
  {
    this.dialog.onBrowseKeyFile();
  }
}
