package com.elrorio.ftpapplet;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemChangeListener
  implements ItemListener 
{
  final ConnectionPanel connectionPanel;

  ItemChangeListener(ConnectionPanel connectionPanel) {
    this.connectionPanel = connectionPanel;
  }

  public void itemStateChanged(ItemEvent e) {
    this.connectionPanel.onItemChanged();
  }
}
