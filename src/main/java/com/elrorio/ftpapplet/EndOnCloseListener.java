package com.elrorio.ftpapplet;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EndOnCloseListener extends WindowAdapter {
  EndOnCloseListener(HostKeyDialog dialog) {
    super();
    this.owner = dialog;
  }

  @Override
  public void windowClosing(WindowEvent ev) {
    owner.reject();
  }

  final HostKeyDialog owner;

}
