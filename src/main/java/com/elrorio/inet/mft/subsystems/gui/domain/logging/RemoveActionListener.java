package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveActionListener implements ActionListener {
   final LogSearchPanel outer;

   RemoveActionListener(LogSearchPanel outer) {
      this.outer = outer;
   }

   public void actionPerformed(ActionEvent event) {
      this.outer.onRemove();
   }
}
