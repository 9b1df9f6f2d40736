package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondForwardingActionListener implements ActionListener {

  final InputDialog inputDialog;

  SecondForwardingActionListener(InputDialog inputDialog) {
    this.inputDialog = inputDialog;
  }

  public void actionPerformed(ActionEvent e) {
    inputDialog.notifyBrowse();
  }
}
