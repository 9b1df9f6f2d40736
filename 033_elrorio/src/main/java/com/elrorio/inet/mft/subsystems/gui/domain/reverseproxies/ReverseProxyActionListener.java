package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReverseProxyActionListener implements ActionListener {
  
  final ReverseProxyDialog dialog;
  
  ReverseProxyActionListener(ReverseProxyDialog propertiesDialog) {
    super();
    this.dialog = propertiesDialog;
  }
  
  public void actionPerformed(ActionEvent actionEvent) {
    this.dialog.performAction();
  }
}
