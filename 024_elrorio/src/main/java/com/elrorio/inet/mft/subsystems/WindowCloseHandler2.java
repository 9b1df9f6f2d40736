package com.elrorio.inet.mft.subsystems;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This class listens for close events on the containing window and
 * calls {@link ManagerWindow#closeWindow()}.
 */
class WindowCloseHandler2 extends WindowAdapter {

  final ManagerWindow window;

  /**
   * Creates a new close event handler for the given window.
   * 
   * @param window  the window to be closed.
   */
  WindowCloseHandler2(ManagerWindow window) {
    this.window = window;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void windowClosing(WindowEvent e) {
    window.closeWindow();
  }
}
