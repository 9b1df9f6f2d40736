package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TriggerListener implements ActionListener {

   final ServerSettingsDialog owner;

   TriggerListener(ServerSettingsDialog owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      owner.onOk();
   }
}
