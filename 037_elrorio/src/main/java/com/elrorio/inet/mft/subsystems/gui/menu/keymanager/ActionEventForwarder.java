package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionEventForwarder implements ActionListener {
  final KeyManagerPanel owner;

  ActionEventForwarder(KeyManagerPanel panel) {
    owner = panel;
  }

  public void actionPerformed(ActionEvent e) {
    owner.onActionPerformed();
  }
}
