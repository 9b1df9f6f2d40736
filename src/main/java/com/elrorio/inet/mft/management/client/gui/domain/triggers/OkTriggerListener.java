package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkTriggerListener implements ActionListener {

  final TriggerDialog owner;

  OkTriggerListener(TriggerDialog owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    owner.onOk();
  }
}
