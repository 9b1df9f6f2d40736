package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AccountTemplateActionListener implements ActionListener {
   final AccountTemplateDialog dialog;

   AccountTemplateActionListener(AccountTemplateDialog dialog) {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent event) {
      AccountTemplateDialog.onAction(this.dialog);
   }
}
