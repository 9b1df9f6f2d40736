package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener implements ActionListener {
  final InputDialog inputDialog;

  ButtonActionListener(InputDialog inputDialog) {
    this.inputDialog = inputDialog;
  }

  public void actionPerformed(ActionEvent e) {
    this.inputDialog.notifyCancel();
  }
}
