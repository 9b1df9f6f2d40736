package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionRelayTwo implements ActionListener {
  final HostDialog dialog;
  
  ActionRelayTwo(HostDialog dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    dialog.onButtonPressed();
  }
}
