package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportActionAdapter implements ActionListener {
   @Override
   public void actionPerformed(ActionEvent event) {
      panel.onExport();
   }

   ExportActionAdapter(KeyManagerPanel panel) {
      this.panel = panel;
   }

   final KeyManagerPanel panel;
}
