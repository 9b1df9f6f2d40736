package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenActionListener implements ActionListener {
   final LogSearchPanel outer;

   OpenActionListener(LogSearchPanel outer) {
      this.outer = outer;
   }

   public void actionPerformed(ActionEvent event) {
      this.outer.onOpen();
   }
}
