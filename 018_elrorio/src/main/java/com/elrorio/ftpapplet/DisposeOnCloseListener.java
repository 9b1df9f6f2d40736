package com.elrorio.ftpapplet;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DisposeOnCloseListener extends WindowAdapter {
  DisposeOnCloseListener(DirectoryBrowserDialog dialog) {
    super();
    this.owner = dialog;
  }

  @Override
  public void windowClosing(WindowEvent ev) {
    owner.dispose();
  }

  final DirectoryBrowserDialog owner;

}
