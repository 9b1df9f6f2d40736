/*
 * ActionListener that ignores the event's contents and calls onCopy on the TradingPartnerPanel it
 * was built with, once per action.
 */
package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {
  final TradingPartnerPanel owner;

  RefreshActionListener(TradingPartnerPanel source) {
    owner=source;
  }

  public void actionPerformed(ActionEvent evt) {
    owner.onCopy();
  }
}
