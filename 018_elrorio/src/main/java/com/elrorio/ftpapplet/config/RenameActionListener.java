package com.elrorio.ftpapplet.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RenameActionListener implements ActionListener {
  RenameActionListener(ButtonPanel panel) {
    super();
    this.owner = panel;
  }
  @Override
  public void actionPerformed(ActionEvent event) {
    owner.renameSelected();
  }
  final ButtonPanel owner;
}
