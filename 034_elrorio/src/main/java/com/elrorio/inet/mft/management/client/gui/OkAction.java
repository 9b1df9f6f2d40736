package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OkAction extends AbstractAction {
   final ConfigurationDialog2 dialog;

   OkAction(ConfigurationDialog2 dialog, String name) {
      super(name);
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e) {
      this.dialog.onOKAction();
   }
}
