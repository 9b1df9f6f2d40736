package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecretKeySecondaryActionAdapter implements ActionListener {
   @Override
   public void actionPerformed(ActionEvent event) {
      panel.handleSecondaryAction();
   }

   SecretKeySecondaryActionAdapter(SecretKeyPanel panel) {
      this.panel = panel;
   }

   final SecretKeyPanel panel;
}
