package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionDelegate
  implements ActionListener 
{
  final DirectoryBrowserDialog dialog;
  ActionDelegate(DirectoryBrowserDialog dialog) { this.dialog = dialog; }

  public void actionPerformed(ActionEvent e) {
    dialog.onEvent(e);
  }
}
