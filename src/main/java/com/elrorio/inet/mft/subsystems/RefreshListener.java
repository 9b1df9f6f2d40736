package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener implements ActionListener {

  final ContactActionController target;

  RefreshListener(ContactActionController target) {
    this.target=target;
  }

  public void actionPerformed(ActionEvent event) {
    target.refresh();
  }

}
