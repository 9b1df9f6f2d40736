package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowCloseListener extends WindowAdapter {
  final KeyImportDialog dialog;

  DialogWindowCloseListener(KeyImportDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void windowClosing(WindowEvent evt) {
    dialog.cancel();
  }
}
