package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {
  final KeyManagerWindow owner;

  WindowCloseListener(KeyManagerWindow window) {
    super();
    owner = window;
  }

  @Override
  public void windowClosing(WindowEvent e) {
    owner.onWindowClosing();
  }
}
