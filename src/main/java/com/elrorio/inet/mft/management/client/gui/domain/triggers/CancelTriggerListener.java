package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelTriggerListener implements ActionListener {

  final TriggerSettingsPanel owner;

  CancelTriggerListener(TriggerSettingsPanel owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    owner.onMoveUp();
  }
}
