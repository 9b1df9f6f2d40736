package com.elrorio.inet.mft.subsystems;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DialogItemListener implements ItemListener {
  final ConnectionDialog connectionDialog;

  DialogItemListener(ConnectionDialog connectionDialog) {
    this.connectionDialog = connectionDialog;
  }

  public void itemStateChanged(ItemEvent e) {
    this.connectionDialog.refresh();
  }
}
