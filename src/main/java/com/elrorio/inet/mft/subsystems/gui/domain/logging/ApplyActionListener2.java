package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyActionListener2 implements ActionListener {
   final LogConfigurationPanel outer;

   ApplyActionListener2(LogConfigurationPanel outer) {
      this.outer = outer;
   }

   public void actionPerformed(ActionEvent event) {
      this.outer.applyChanges();
   }
}
