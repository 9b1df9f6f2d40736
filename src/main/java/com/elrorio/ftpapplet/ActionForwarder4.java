/*
 * Listener that answers any action event by running the button panel's download action, ignoring
 * the event's details.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder4 implements ActionListener {
final ActionButtonPanel actionButtonPanel;

ActionForwarder4(ActionButtonPanel actionButtonPanel) {
    this.actionButtonPanel = actionButtonPanel;
}

@Override
public void actionPerformed(ActionEvent e) {
    actionButtonPanel.runDownloadAction();
}
}
