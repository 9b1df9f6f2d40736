package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstForwardingListener
      implements ActionListener
{

   final AccountsTab owner;


   FirstForwardingListener(AccountsTab owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      owner.addAccount();
   }

}
