package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener implements ActionListener {

  final ConnectionDialog connectionDialog;

  ForwardingActionListener(ConnectionDialog connectionDialog) {
    this.connectionDialog = connectionDialog;
  }

  public void actionPerformed(ActionEvent e) {
    connectionDialog.onAccept();
  }
}
