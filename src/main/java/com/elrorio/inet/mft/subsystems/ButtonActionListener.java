package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class listens for click events on a button of the dialog.
 */
class ButtonActionListener implements ActionListener {

  final SelectionDialog dialog;

  /**
   * Creates a new button click event listener.
   * 
   * @param dialog  the dialog on which the button appears
   */
  ButtonActionListener(SelectionDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * {@inheritDoc}
   */
  public void actionPerformed(ActionEvent e) {
    dialog.notifyOk();
  }
}
