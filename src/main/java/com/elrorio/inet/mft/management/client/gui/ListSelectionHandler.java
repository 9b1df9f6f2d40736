package com.elrorio.inet.mft.management.client.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionHandler implements ListSelectionListener {

  final AccountSelectionPanel outer;


  ListSelectionHandler(AccountSelectionPanel accountselectionpanel) {
    outer = accountselectionpanel;
  }


  public void valueChanged(ListSelectionEvent listselectionevent) {
    boolean flag = AccountSelectionPanel.getRightList(outer).getSelectedIndex() >= 0;
    AccountSelectionPanel.getRemoveAction(outer).setEnabled(flag);
    AccountSelectionPanel.getRemoveAllAction(outer).setEnabled(AccountSelectionPanel.getRightList(outer).getModel().getSize() > 0);
  }
}
