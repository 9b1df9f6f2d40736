package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ParentActionListener implements ActionListener {

  final AccountsPanel owner;

  ParentActionListener(AccountsPanel owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    AccountsPanel.invokeCopyAccount(this.owner);
  }
}
