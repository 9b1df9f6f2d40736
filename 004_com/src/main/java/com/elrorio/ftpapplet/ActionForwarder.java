package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder implements ActionListener {
  final FtpButtonPanel panel;

  ActionForwarder(FtpButtonPanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent evt) {
    panel.deleteSelection();
  }
}
