package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles a button click by closing the dialog.
 */
class ResetActionListener implements ActionListener {
  final ConnectionDialog dialog;

  /**
   * Creates a new <code>ResetActionListener</code> object.
   *
   * @param  conDialog  connection dialog object reference
   */
  ResetActionListener(ConnectionDialog conDialog) {
    this.dialog = conDialog;
  }

  /**
   * Closes the dialog.
   *
   * @param  e  action event
   */
  public void actionPerformed(ActionEvent e) {
    dialog.hideDialog();
  }
}
