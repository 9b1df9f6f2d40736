package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondForwardingListener
      implements ActionListener
{

   final AccountsTab owner;


   SecondForwardingListener(AccountsTab owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      owner.showAccountDialog();
   }

}
