package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {
   final LogConfigurationPanel outer;

   CancelActionListener(LogConfigurationPanel outer) {
      this.outer = outer;
   }

   public void actionPerformed(ActionEvent event) {
      this.outer.cancelChanges();
   }
}
