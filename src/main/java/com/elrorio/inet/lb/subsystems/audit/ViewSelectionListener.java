package com.elrorio.inet.lb.subsystems.audit;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ViewSelectionListener implements ItemListener {

   private final AuditPanel panel;

   ViewSelectionListener(AuditPanel panel) {
      this.panel = panel;
   }

   public void itemStateChanged(ItemEvent event) {
      if (event.getStateChange() == ItemEvent.SELECTED) {
         AuditPanel.dispatchSelectionChanged(panel);
      }
   }
}
