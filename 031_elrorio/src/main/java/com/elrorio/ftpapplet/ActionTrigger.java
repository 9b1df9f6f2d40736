/*
 * Listener that responds to any action event by calling the status dialog's onReject.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionTrigger implements ActionListener {
final StatusDialog statusDialog;

ActionTrigger(StatusDialog dialog) {
    this.statusDialog = dialog;
}

@Override
public void actionPerformed(ActionEvent e) {
    statusDialog.onReject();
}
}
