package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveActionListener2 implements ActionListener {

  final ServerConfigDialog owner;

  SaveActionListener2(ServerConfigDialog owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent evt) {
    owner.onCancel();
  }

}
