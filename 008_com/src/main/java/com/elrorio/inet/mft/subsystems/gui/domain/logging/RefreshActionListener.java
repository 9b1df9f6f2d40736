package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {
   final LogSearchPanel outer;

   RefreshActionListener(LogSearchPanel outer) {
      this.outer = outer;
   }

   public void actionPerformed(ActionEvent event) {
      this.outer.onRefresh();
   }
}
