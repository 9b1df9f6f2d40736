package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecretKeyPrimaryActionAdapter implements ActionListener {
   @Override
   public void actionPerformed(ActionEvent event) {
      panel.handlePrimaryAction();
   }

   SecretKeyPrimaryActionAdapter(SecretKeyPanel panel) {
      this.panel = panel;
   }

   final SecretKeyPanel panel;
}
