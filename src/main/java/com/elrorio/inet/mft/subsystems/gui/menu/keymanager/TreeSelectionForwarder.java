package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class TreeSelectionForwarder implements TreeSelectionListener {
  final KeyManagerPanel panel;

  TreeSelectionForwarder(KeyManagerPanel panel) {
    this.panel = panel;
  }

  public void valueChanged(TreeSelectionEvent evt) {
    panel.onSelectionChanged(evt);
  }
}
