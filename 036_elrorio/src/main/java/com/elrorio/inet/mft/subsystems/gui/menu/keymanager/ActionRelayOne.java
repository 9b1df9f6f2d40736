package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionRelayOne implements ActionListener {
  final CertificatePanelController controller;
  
  ActionRelayOne(CertificatePanelController controller) {
    this.controller = controller;
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    controller.onButtonPressed();
  }
}
