package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ServiceActionListener implements ActionListener {

  final ItemSelectionDialog target;

  ServiceActionListener(ItemSelectionDialog target) {
    this.target=target;
  }

  public void actionPerformed(ActionEvent event) {
    target.onCancel();
  }

}
