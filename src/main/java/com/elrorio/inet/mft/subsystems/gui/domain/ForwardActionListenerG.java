package com.elrorio.inet.mft.subsystems.gui.domain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardActionListenerG implements ActionListener
{
   final DomainDialog owner;

   ForwardActionListenerG(DomainDialog dialog)
   {
      this.owner = dialog;
   }

   public void actionPerformed(ActionEvent event)
   {
      this.owner.fireClose();
   }
}
