package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class StateChangeListener implements ItemListener {

  final AccountFormPanel owner;

  StateChangeListener(AccountFormPanel owner) {
    this.owner = owner;
  }

  public void itemStateChanged(ItemEvent e) {
    if (e.getStateChange() != ItemEvent.SELECTED) return;
    AccountFormPanel.fillRestrictDirOf(owner);
  }
}
