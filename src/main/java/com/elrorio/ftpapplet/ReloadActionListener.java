package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadActionListener implements ActionListener
{
  final ActionButtonPanel panel;
  
  ReloadActionListener (ActionButtonPanel panel)
  {
    this.panel = panel;
  }
  
  public void actionPerformed (ActionEvent e)
  {
    panel.runRenameAction();
  }
}
