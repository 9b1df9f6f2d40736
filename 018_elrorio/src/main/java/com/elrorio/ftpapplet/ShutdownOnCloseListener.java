package com.elrorio.ftpapplet;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ShutdownOnCloseListener extends WindowAdapter {
  ShutdownOnCloseListener(KeyStoreDialog dialog) {
    super();
    this.owner = dialog;
  }

  @Override
  public void windowClosing(WindowEvent ev) {
    owner.cancel();
  }

  final KeyStoreDialog owner;

}
