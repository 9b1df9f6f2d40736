package com.elrorio.inet.mft.management.client.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionStateHandler implements ListSelectionListener {

  final AccountTransferPanel owner;

  ListSelectionStateHandler(AccountTransferPanel owner) {
    this.owner = owner;
  }

  public void valueChanged(ListSelectionEvent e) {
      boolean leftAvailable = AccountTransferPanel.getLeftList(owner).getSelectedIndex() >= 0;
      AccountTransferPanel.getLeftAction(owner).setEnabled(leftAvailable);
      AccountTransferPanel.getRightAction(owner).setEnabled(AccountTransferPanel.getLeftList(owner).getModel().getSize() > 0);
    }
}
