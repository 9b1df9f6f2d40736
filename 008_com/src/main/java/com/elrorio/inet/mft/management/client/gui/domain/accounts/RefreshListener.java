package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener
  implements ActionListener
{
  final AccountsView owner;
  
  RefreshListener(AccountsView paramAccountsView)
  {
    this.owner = paramAccountsView;
  }
  
  public void actionPerformed(ActionEvent paramActionEvent)
  {
    this.owner.refresh();
  }
}
