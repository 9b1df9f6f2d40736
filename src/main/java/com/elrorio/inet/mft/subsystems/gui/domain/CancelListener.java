package com.elrorio.inet.mft.subsystems.gui.domain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener
{
   final KeyProviderDialog owner;

   CancelListener(KeyProviderDialog dialog)
   {
      this.owner = dialog;
   }

   public void actionPerformed(ActionEvent event)
   {
      this.owner.notifyCancel();
   }
}
