package com.elrorio.ftpapplet;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemChangeHandler implements ItemListener {
   final SettingsPanel panel;

   ItemChangeHandler(SettingsPanel panel) {
      this.panel = panel;
   }

   public void itemStateChanged(ItemEvent arg0) {
      this.panel.validateInput();
   }
}
