package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddTriggerListener implements ActionListener {

  final TriggerSettingsPanel owner;

  AddTriggerListener(TriggerSettingsPanel owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    owner.onEdit();
  }
}
