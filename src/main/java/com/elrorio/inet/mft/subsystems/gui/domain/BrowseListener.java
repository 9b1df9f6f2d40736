package com.elrorio.inet.mft.subsystems.gui.domain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseListener implements ActionListener
{
   final KeyProviderDialog owner;

   BrowseListener(KeyProviderDialog dialog)
   {
      this.owner = dialog;
   }

   public void actionPerformed(ActionEvent event)
   {
      this.owner.notifyBrowse();
   }
}
