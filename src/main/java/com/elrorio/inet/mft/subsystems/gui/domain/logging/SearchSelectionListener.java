package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SearchSelectionListener implements ListSelectionListener {
   final LogSearchPanel outer;

   SearchSelectionListener(LogSearchPanel outer) {
      this.outer = outer;
   }

   public void valueChanged(ListSelectionEvent event) {
      this.outer.onSelectionChanged();
   }
}
