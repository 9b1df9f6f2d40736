package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards the window closing event of the host dialog to the controller.
 */
class WindowCloseAdapter5 extends WindowAdapter {

  final KeyManagerController3 owner;

  WindowCloseAdapter5(KeyManagerController3 owner) {
    this.owner = owner;
  }

  @Override
  public void windowClosing(WindowEvent e) {
    owner.onWindowClosing();
  }

}
