package com.elrorio.inet.lb.subsystems.audit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StartButtonListener implements ActionListener {

   private final AuditPanel panel;

   StartButtonListener(AuditPanel panel) {
      this.panel = panel;
   }

   public void actionPerformed(ActionEvent event) {
      AuditPanel.dispatchStart(panel);
   }
}
