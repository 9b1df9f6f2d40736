package com.elrorio.ftpapplet;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class TreeSelectionDelegate
  implements TreeSelectionListener 
{
  final ConnectionPanel connectionPanel;

  TreeSelectionDelegate(ConnectionPanel connectionPanel) {
    this.connectionPanel = connectionPanel;
  }

  public void valueChanged(TreeSelectionEvent e) {
    this.connectionPanel.onEvent(e);
  }
}
