package com.elrorio.inet.mft.subsystems.gui.domain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardActionListenerF implements ActionListener
{
   final DomainDialog owner;

   ForwardActionListenerF(DomainDialog dialog)
   {
      this.owner = dialog;
   }

   public void actionPerformed(ActionEvent event)
   {
      this.owner.fireResume();
   }
}
