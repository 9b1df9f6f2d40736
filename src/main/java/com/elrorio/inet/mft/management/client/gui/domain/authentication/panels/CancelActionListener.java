package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {
  final DialogOwner owner;

  CancelActionListener(DialogOwner onwer) {
    this.owner = onwer;
  }


  public void actionPerformed(ActionEvent event) {
    owner.onCancel();
  }
}
