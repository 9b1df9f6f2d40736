package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {
  final DialogOwner owner;

  OkActionListener(DialogOwner owner) {
    this.owner = owner;
  }


  public void actionPerformed(ActionEvent event) {
    owner.onOk();
  }
}
