package com.elrorio.inet.mft.subsystems.gui.domain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardActionListenerD implements ActionListener
{
   final DomainDialog owner;

   ForwardActionListenerD(DomainDialog dialog)
   {
      this.owner = dialog;
   }

   public void actionPerformed(ActionEvent event)
   {
      this.owner.fireStop();
   }
}
