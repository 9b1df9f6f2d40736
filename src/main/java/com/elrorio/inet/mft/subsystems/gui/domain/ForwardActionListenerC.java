package com.elrorio.inet.mft.subsystems.gui.domain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardActionListenerC implements ActionListener
{
   final DomainDialog owner;

   ForwardActionListenerC(DomainDialog dialog)
   {
      this.owner = dialog;
   }

   public void actionPerformed(ActionEvent event)
   {
      this.owner.fireStart();
   }
}
