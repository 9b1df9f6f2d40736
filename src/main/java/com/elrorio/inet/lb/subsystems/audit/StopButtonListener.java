package com.elrorio.inet.lb.subsystems.audit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopButtonListener implements ActionListener {

   private final AuditPanel panel;

   StopButtonListener(AuditPanel panel) {
      this.panel = panel;
   }

   public void actionPerformed(ActionEvent event) {
      AuditPanel.dispatchStop(panel);
   }
}
